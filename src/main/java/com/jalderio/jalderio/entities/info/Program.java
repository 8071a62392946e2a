/*
 * Play-list entry that can be written to and rebuilt from an Android Parcel. writeToParcel and the
 * Parcel constructor handle the seven fields in the same order, and CREATOR rebuilds entries on
 * the receiving side. Only id, title, mp3Url and position have getters; the other fields are read
 * directly.
 */
package com.jalderio.jalderio.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the player's play list; Parcelable because it crosses the player service's
 * interface and travels in broadcasts. position is the entry's index in the list.
 */
public class Program implements Parcelable {
    public int id;
    public String title;
    public String cover;
    public String mp3Url;
    /**
     * Boxed Long so it can be null; because of this it goes through writeValue rather than
     * writeLong.
     */
    public Long duration;
    public String author;
    public int position;

    public Program(int id, String title, String cover, String mp3Url, Long duration, String author, int position) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.mp3Url = mp3Url;
        this.duration = duration;
        this.author = author;
        this.position = position;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, cover, mp3Url, duration, author,
     * position. A change on one side must be mirrored on the other, or every later field is read
     * wrongly.
     */
    protected Program(Parcel in) {
        id = in.readInt();
        title = in.readString();
        cover = in.readString();
        mp3Url = in.readString();
        // readValue returns Object, hence the cast; a null that was written comes back as null.
        duration = (Long) in.readValue(Long.class.getClassLoader());
        author = in.readString();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(mp3Url);
        // writeValue records a type tag before the value and also accepts null.
        dest.writeValue(duration);
        dest.writeString(author);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    /**
     * Returns position under the getter name getPostion.
     */
    public int getPostion() {
        return position;
    }
}
