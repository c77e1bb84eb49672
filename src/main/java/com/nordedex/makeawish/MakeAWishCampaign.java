/*
 * Holds the two strings of a wish campaign and carries them through an Intent as a Parcelable.
 * Writing and reading must use the same order: kidName first, then kidImage.
 */
package com.nordedex.makeawish;

import android.os.Parcel;
import android.os.Parcelable;

/* The wish campaign the thank-you screen gets as the "makeAWishCampaignObject" extra. */
public class MakeAWishCampaign implements Parcelable {
	private final String kidName;
	private final String kidImage;

	public MakeAWishCampaign(String kidName, String kidImage)
	{
		this.kidName = kidName;
		this.kidImage = kidImage;
	}

	protected MakeAWishCampaign(Parcel in)
	{
		// The read order must match writeToParcel, or the two values come back swapped.
		kidName = in.readString();
		kidImage = in.readString();
	}

	public String getKidName()
	{
		return kidName;
	}

	public String getKidImage()
	{
		return kidImage;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString( kidName );
		dest.writeString( kidImage );
	}

	@Override
	public int describeContents()
	{
		// 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	/**
	 * Android uses this static CREATOR to rebuild the object from a Parcel, through the protected
	 * constructor.
	 */
	public static final Creator<MakeAWishCampaign> CREATOR = new Creator<MakeAWishCampaign>()
	{
		@Override
		public MakeAWishCampaign createFromParcel(Parcel in)
		{
			return new MakeAWishCampaign( in );
		}

		@Override
		public MakeAWishCampaign[] newArray(int size)
		{
			return new MakeAWishCampaign[size];
		}
	};
}
