// Stand-in for the Tencent COS SDK's CosXmlServiceException: a failure reported by the store.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
