// Stand-in for the Tencent COS SDK's Region: the region names.
package com.tencent.cos.xml.common;

public enum Region {
    /**
     * This stub defines only this one region, while the COS SDK's enum lists many.
     */
    AP_Guangzhou("ap-guangzhou");

    private final String region;

    Region(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
