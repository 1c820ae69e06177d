// Stand-in for xUtils' response info, handed to a finished download's callback
// (see com.lidroid.xutils.HttpUtils).
package com.lidroid.xutils.http;

public class ResponseInfo {
}
