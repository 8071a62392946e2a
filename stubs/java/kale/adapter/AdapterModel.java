/* Stand-in for kale CommonAdapter (not served on Maven Central): only the members the app calls. */
package kale.adapter;

public interface AdapterModel {

    int getDataTypeCount();

    int getDataType();
}
