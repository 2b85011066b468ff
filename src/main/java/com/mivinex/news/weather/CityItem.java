package com.mivinex.news.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市项: id 为天气接口的 citykey, fullName 为城市中文名, nickName 为其拼音
 */
public class CityItem implements ContactItemInterface {

	private String id;
	private String fullName;
	private String nickName;

	public CityItem(String id, String fullName, String nickName) {
		this.id = id;
		this.fullName = fullName;
		this.nickName = nickName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * 显示的中文城市名
	 */
	@Override
	public String getDisplayInfo() {
		return fullName;
	}

	/**
	 * 排序和分组用的拼音
	 */
	@Override
	public String getItemForIndex() {
		return nickName;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(fullName);
		dest.writeString(nickName);
	}

	public static final Parcelable.Creator<CityItem> CREATOR = new Parcelable.Creator<CityItem>() {

		@Override
		public CityItem createFromParcel(Parcel source) {
			return new CityItem(source.readString(), source.readString(), source.readString());
		}

		@Override
		public CityItem[] newArray(int size) {
			return new CityItem[size];
		}
	};
}
