/*
 * Small working replacement for DataDroid's Request, written from the app's callers: a request
 * type and its String parameters. Parcelable, so that it travels in the service intent and in
 * saved state; two requests are equal when type and parameters are.
 */
package com.foxykeep.datadroid.requestmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class Request implements Parcelable {

    private final int mRequestType;
    private final HashMap<String, String> mParams = new HashMap<String, String>();

    public Request(int requestType) {
        mRequestType = requestType;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void put(String name, String value) {
        mParams.put(name, value);
    }

    /** The parameter's value, or null when it was never put. */
    public String getString(String name) {
        return mParams.get(name);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Request)) {
            return false;
        }
        Request other = (Request) o;
        return mRequestType == other.mRequestType && mParams.equals(other.mParams);
    }

    @Override
    public int hashCode() {
        return 31 * mRequestType + mParams.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRequestType);
        dest.writeInt(mParams.size());
        for (HashMap.Entry<String, String> param : mParams.entrySet()) {
            dest.writeString(param.getKey());
            dest.writeString(param.getValue());
        }
    }

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            Request request = new Request(in.readInt());
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                request.put(in.readString(), in.readString());
            }
            return request;
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
