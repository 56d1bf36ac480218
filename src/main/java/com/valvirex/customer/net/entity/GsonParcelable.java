/*
 * Makes a Gson-serialisable entity Parcelable by writing it as one JSON string and reading it back
 * with a GsonCreator for the concrete class. Each subclass declares its own CREATOR built from its
 * own class, as PaymentResult and its Datum do, because the creator decides which type is rebuilt.
 */
package com.valvirex.customer.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * 在 Intent 中传递的实体：以 Gson 的 JSON 写入 Parcel，再读回同一类型
 */
public abstract class GsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialises the runtime class, so subclass fields are written too. flags is ignored.
        dest.writeString(new Gson().toJson(this));
    }

    public static class GsonCreator<T> implements Creator<T> {
        private final Class<T> type;

        public GsonCreator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel in) {
            // Reads the single string written by writeToParcel and parses it back as the creator's
            // class.
            return new Gson().fromJson(in.readString(), type);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Builds an array of the real element type by reflection, since a generic T[] cannot
            // be created directly.
            return (T[]) Array.newInstance(type, size);
        }
    }
}
