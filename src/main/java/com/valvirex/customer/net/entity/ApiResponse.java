/*
 * Gson fills these fields by name, so the snake_case names must match the JSON keys. There are no
 * setters, and all values come from parsing. A missing key leaves object fields null and int
 * fields 0.
 */
package com.valvirex.customer.net.entity;

/**
 * 通用返回：code、message，data 为具体数据；邀请信息接口带 invite_info
 */
public class ApiResponse<T> {
    private int code;
    private String message;
    private T data;
    private InviteInfo invite_info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Typed through the T of the Retrofit method; for example ApiResponse<Shop> fills data with a
     * Shop. A raw ApiResponse leaves data as Gson's generic map or list structures.
     */
    public T getData() {
        return data;
    }

    public InviteInfo getInvite_info() {
        return invite_info;
    }

    /**
     * Referral details from the invite endpoint. Amounts and links arrive as strings and counts as
     * ints, so a missing count reads as 0.
     */
    public static class InviteInfo {
        private String invitee_coupon_discount;
        private String inviter_coupon_discount;
        private String invite_url;
        private String invite_short_url;
        private String total_reward_fee;
        private int total_invitee_user_count;
        private int total_invitee_complete_user_count;

        public String getInvitee_coupon_discount() {
            return invitee_coupon_discount;
        }

        public String getInviter_coupon_discount() {
            return inviter_coupon_discount;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public String getInvite_short_url() {
            return invite_short_url;
        }

        public String getTotal_reward_fee() {
            return total_reward_fee;
        }

        public int getTotal_invitee_user_count() {
            return total_invitee_user_count;
        }

        public int getTotal_invitee_complete_user_count() {
            return total_invitee_complete_user_count;
        }
    }
}
