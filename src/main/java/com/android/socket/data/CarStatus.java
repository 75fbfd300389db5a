/*
 * Holds one terminal's reported vehicle state: speed, mileage, direction, accuracy, alarm text and
 * six on/off signals. The report time is kept both as a Date and as a formatted string.
 * getCarStatusDesc renders the six signals as a fixed list of Chinese labels. writeToParcel
 * flattens the fields for Android Parcel transport in a set order.
 */
package com.android.socket.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CarStatus implements Parcelable {

	private Date mTime;
	private String mEvent;
	private int mSpeed;
	private String mRptTime;
	private String mDirection;
	private String mAccuracy;
	private int mMailage;
	private String mAlarm;
	/**
	 * One static formatter is shared by every instance. Its two-digit-year pattern produces the
	 * string that getRptTime returns.
	 */
	private static SimpleDateFormat formatLocal = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

	public Date getTime(){
		return mTime;
	}
	public String getEvent( ) {
		return mEvent;
	}

	public int getSpeed( ) {
		return mSpeed;
	}
	public String getRptTime( ) {
		return mRptTime;
	}
	public String getDirection( ) { return mDirection; }
	public String getAccuracy( ) { return mAccuracy; }
	public int getMailage( ) { return mMailage; }
	public String getAlarm( ) { return mAlarm; }

	private int mTermID = 0;

	public int getTermID( ) {
		return mTermID;
	}

	private boolean mAcc = false;
	private boolean mLeft = false;
	private boolean mRight = false;
	private boolean mLight = false;
	private boolean mDoor = false;
	private boolean mBreak = false;

	public CarStatus(int TermID, Date RptTime, int Speed, boolean Acc, boolean Left, boolean Right, boolean Light, boolean Door, boolean Break , String Direction , String Accuracy, int Mailage, String Alarm){
		mAcc = Acc;
		mLeft = Left;
		mRight = Right;
		mLight = Light;
		mDoor = Door;
		mBreak = Break;

		mTermID = TermID;
		mSpeed = Speed;
		// format() throws on a null report time. The empty catch then leaves both mTime and
		// mRptTime null, and construction still succeeds.
		try {
			mTime = RptTime;
			mRptTime = formatLocal.format(RptTime);
		} catch (Exception e) {
		}
		mDirection = Direction ;
		mAccuracy = Accuracy;
		mMailage = Mailage;
		mAlarm = Alarm;
	}

	/**
	 * The order is ACC, headlight, left signal, right signal, brake, door, joined by commas with
	 * no trailing comma. With every flag false, the result begins "ACC关,大灯灭,".
	 */
	public String getCarStatusDesc(){
		String rv = "";
		rv += (mAcc? "ACC开":"ACC关") + ",";
		rv += (mLight? "大灯亮":"大灯灭") + ",";
		rv += (mLeft? "左转向灯亮":"左转向灯灭") + ",";
		rv += (mRight? "右转向灯亮":"右转向灯灭") + ",";
		rv += (mBreak? "有刹车":"无刹车") + ",";
		rv += (mDoor? "车门开":"车门关");
		return rv;
	}

	public boolean getAcc(){
		return mAcc;
	}

	public boolean getLeft(){
		return mLeft;
	}

	public boolean getRight(){
		return mRight;
	}

	public boolean getLight(){
		return mLight;
	}

	public boolean getDoor(){
		return mDoor;
	}

	public boolean getBreak(){
		return mBreak;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Four strings are written first, then the six flags as one boolean array, then three
		// ints, and a reader must consume them in exactly this order. The array order is acc,
		// left, right, light, door, brake, which differs from the order in getCarStatusDesc.
		dest.writeString(mAlarm);
		dest.writeString(mAccuracy);
		dest.writeString(mDirection);
		dest.writeString(mRptTime);
		boolean carStatus[] = { mAcc, mLeft, mRight, mLight, mDoor, mBreak };
		dest.writeBooleanArray(carStatus);
		dest.writeInt(mTermID);
		dest.writeInt(mSpeed);
		dest.writeInt(mMailage);
	}
}
