/*
 * Holds only the updateTimestamp value from a JSON body; the long defaults to 0 when the key is
 * missing.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoContent {
         @Expose
        @SerializedName("updateTimestamp")
        private long updateTimestamp;

        public void setUpdateTimestamp(long updateTimestamp) {
                this.updateTimestamp = updateTimestamp;
        }

        public long getUpdateTimestamp() {
                return updateTimestamp;
        }
}
