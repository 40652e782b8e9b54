/*
 * Contract for a component that receives a list of untyped items.
 */
package de.lorvitro.android.ics.data.model;

import java.util.List;

public interface RecyclerViewInterface {

    void setData(List<Object> items);

}
