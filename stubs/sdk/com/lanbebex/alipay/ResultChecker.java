// Stand-in for the secure-pay service's sample ResultChecker, which Alix.java uses without an
// import and which no package registry serves. The real one verifies the service's signature on a
// successful result. This stand-in holds no key, so it can verify no signature: a result that
// claims success (success="true" in its result part) fails the check; any other result has
// nothing to verify.
package com.lanbebex.alipay;

public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	private String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		int start = content.indexOf(";result=");
		if (start < 0) {
			return RESULT_INVALID_PARAM;
		}
		String result = content.substring(start + ";result=".length());
		if (result.contains("success=\"true\"")) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		return RESULT_INVALID_PARAM;
	}
}
