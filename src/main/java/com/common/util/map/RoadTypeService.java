package com.common.util.map;

public interface RoadTypeService {
	
    /**
     * Road type codes returned by computRoadType; -1 means no type could be decided.
     */
    public static final int ROADTYPE_DEFAULT=0;
    public static final int ROADTYPE_G=1;
    public static final int ROADTYPE_S=2;
    public static final int ROADTYPE_UNSUPPORT=-1;
	
    /**
     * 识别道路类型
     * @param lat 纬度 
     * @param lon 经度
     * @param range 搜索范围
     */
    public int computRoadType(float lat,float lon,int range);

}
