package com.alvebex.kypt.widget.homedrop.data;

/**
 * What the vehicle page's drawer shows and where its tiles lead: the middle tile's text (the
 * mileage as an integer string), and the vehicle's number, id and position.
 */
public class DrawerData {

	private String midTxt;
	private String vehicleNo;
	private String vid;
	private double dlat;
	private double dlon;

	public String getMidTxt() {
		return midTxt;
	}

	public void setMidTxt(String midTxt) {
		this.midTxt = midTxt;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public double getDlat() {
		return dlat;
	}

	public void setDlat(double dlat) {
		this.dlat = dlat;
	}

	public double getDlon() {
		return dlon;
	}

	public void setDlon(double dlon) {
		this.dlon = dlon;
	}
}
