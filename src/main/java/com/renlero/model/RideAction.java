package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The cancellation reasons the server offers (getCancelationReason), and the action taken on a ride:
 * a reason id, or 0 with the rider's own words (cancel, modify).
 */
public class RideAction implements Serializable {

    @SerializedName("status")
    private String status;

    @SerializedName("reasons")
    private List<ActionBuilder> reasons;

    public String getStatus() {
        return status;
    }

    public List<ActionBuilder> getReasons() {
        return reasons;
    }

    public static class ActionBuilder implements Serializable {

        @SerializedName("id")
        private int id = 0;

        @SerializedName("reason")
        private String reason = "";

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
