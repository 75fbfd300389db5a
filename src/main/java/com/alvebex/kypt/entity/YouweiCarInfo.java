/*
 * Public-field record for one vehicle entry, filled by a single constructor. The constructor sets
 * every field from its arguments except check, which always starts false; toString prints all
 * fields under the label CarInfo.
 */
package com.alvebex.kypt.entity;

public class YouweiCarInfo
{
	public int img;
	public int imgtrc; //状态图标
	public String num;
	public int terID;
	public int carID;
	public String sim;
	public Boolean check;
	public int mstatus;

	public YouweiCarInfo(int _img, int _imgtrc, String _num, int _terID, int _carID, String _sim, int _mstatus)
	{
		img = _img;
		imgtrc = _imgtrc;
		num = _num;
		terID = _terID;
		carID = _carID;
		sim = _sim;
		mstatus = _mstatus;
		check = false;
	}

	@Override public String toString() {
		return "CarInfo{" +
				"carID=" + carID +
				", img=" + img +
				", imgtrc=" + imgtrc +
				", num='" + num + '\'' +
				", terID=" + terID +
				", sim='" + sim + '\'' +
				", check=" + check +
				", mstatus=" + mstatus +
				'}';
	}
}
