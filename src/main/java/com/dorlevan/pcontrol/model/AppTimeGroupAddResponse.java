/*
 * Gson-mapped pair of the id and updateTimestamp keys. Both are boxed Longs, so either reads as
 * null, not 0, when the JSON omits it.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppTimeGroupAddResponse {
    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("updateTimestamp")
    private Long updateTimestamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(Long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

}
