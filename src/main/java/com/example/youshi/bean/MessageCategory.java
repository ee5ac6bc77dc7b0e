/*
 * Category id and name that can travel through an Android Parcel: writeToParcel writes the id,
 * then the name, and CREATOR reads them back in that same order into a fresh instance.
 */
package com.example.youshi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯分类
 */
public class MessageCategory implements Parcelable {
	public int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in createFromParcel; reordering one side
		// alone mixes up the values.
		dest.writeInt(id);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<MessageCategory> CREATOR = new Parcelable.Creator<MessageCategory>() {
		public MessageCategory createFromParcel(Parcel source) {
			MessageCategory category = new MessageCategory();
			category.id = source.readInt();
			category.name = source.readString();
			return category;
		}

		public MessageCategory[] newArray(int size) {
			return new MessageCategory[size];
		}
	};
}
