package com.valvirex.customer.net.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 用户相关接口的返回：登录、用户信息、头像、验证码、优惠券列表
 */
public class Result {
    private int code;
    private String message;
    private String headIcon;
    private User user;
    private ArrayList<Datum> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class User {
        private Integer id;
        private String token;
        private String headIcon;
        private String nickName;
        private String phoneNumber;
        private int orderCount;
        private Integer reviewCount;
        private int favCount;

        public Integer getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public Integer getReviewCount() {
            return reviewCount;
        }

        public int getFavCount() {
            return favCount;
        }
    }

    /**
     * 用户领到的一张优惠券
     */
    public static class Datum implements Parcelable {
        private int id;
        private int status;
        private String updateTime;
        private Coupon coupon;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<Datum> CREATOR = new Creator<Datum>() {
            @Override
            public Datum createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), Datum.class);
            }

            @Override
            public Datum[] newArray(int size) {
                return new Datum[size];
            }
        };
    }

    public static class Coupon {
        private int id;
        private String name;
        private double discount;
        private int validDays;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getDiscount() {
            return discount;
        }

        public int getValidDays() {
            return validDays;
        }
    }
}
