/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: src/main/aidl/com/jalderio/jalderio/IRadioService.aidl
 */
package com.jalderio.jalderio;
/**
 * Each method below must match an implementation in the stub subclass and a case in onTransact,
 * and each call from another process crosses a binder and can throw RemoteException.
 */
public interface IRadioService extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.jalderio.jalderio.IRadioService
{
/**
 * The token is written first into every request by the proxy and checked by enforceInterface in
 * the stub; both sides must use the same string, or the check fails the call with a
 * SecurityException.
 */
private static final java.lang.String DESCRIPTOR = "com.jalderio.jalderio.IRadioService";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it when
// the caller lives in the same process.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.jalderio.jalderio.IRadioService interface,
 * generating a proxy if needed.
 */
public static com.jalderio.jalderio.IRadioService asInterface(android.os.IBinder obj)
{
// A null binder gives null, so callers must check the result before use.
if ((obj==null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
// In the same process the stub itself is returned, so calls run directly with no Parcel in
// between.
if (((iin!=null)&&(iin instanceof com.jalderio.jalderio.IRadioService))) {
return ((com.jalderio.jalderio.IRadioService)iin);
}
// Any other binder is wrapped in a Proxy, which marshals each call into a transaction.
return new com.jalderio.jalderio.IRadioService.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_isPlaying:
{
// The token must be read before any argument or result, because the proxy writes it first.
data.enforceInterface(DESCRIPTOR);
boolean _result = this.isPlaying();
reply.writeNoException();
// The boolean travels as an int; the proxy treats any nonzero value as true.
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_getPlayingProgram:
{
data.enforceInterface(DESCRIPTOR);
com.jalderio.jalderio.entities.info.Program _result = this.getPlayingProgram();
reply.writeNoException();
// A marker int comes before the program: 0 stands for null, and 1 is followed by the program's
// fields, which the proxy reads back through Program.CREATOR.
if ((_result!=null)) {
reply.writeInt(1);
_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
}
else {
reply.writeInt(0);
}
return true;
}
case TRANSACTION_getPosition:
{
data.enforceInterface(DESCRIPTOR);
long _result = this.getPosition();
reply.writeNoException();
reply.writeLong(_result);
return true;
}
}
// Codes not handled above go to Binder's own handling.
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.jalderio.jalderio.IRadioService
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public boolean isPlaying() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Flags 0 make the call synchronous, so transact returns only once the reply is filled.
mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
// This rethrows an exception the stub reported instead of writeNoException, and it must come
// before the result is read.
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
// Recycling in finally returns both parcels to the pool even when transact throws.
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public com.jalderio.jalderio.entities.info.Program getPlayingProgram() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
com.jalderio.jalderio.entities.info.Program _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getPlayingProgram, _data, _reply, 0);
_reply.readException();
if ((0!=_reply.readInt())) {
_result = com.jalderio.jalderio.entities.info.Program.CREATOR.createFromParcel(_reply);
}
else {
_result = null;
}
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public long getPosition() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
long _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getPosition, _data, _reply, 0);
_reply.readException();
_result = _reply.readLong();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * The codes follow declaration order (getPosition is FIRST_CALL_TRANSACTION + 2), so both sides
 * must agree on that order.
 */
static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_getPlayingProgram = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_getPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
}
public boolean isPlaying() throws android.os.RemoteException;
public com.jalderio.jalderio.entities.info.Program getPlayingProgram() throws android.os.RemoteException;
public long getPosition() throws android.os.RemoteException;
}
