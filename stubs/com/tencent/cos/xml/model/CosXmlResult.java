// Stand-in for the Tencent COS SDK's CosXmlResult: where the stored object can be fetched.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
