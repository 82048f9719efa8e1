// Stand-in for the Tencent COS SDK's CosXmlRequest: base class of the requests.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
