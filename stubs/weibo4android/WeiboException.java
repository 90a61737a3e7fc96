/* Stand-in for weibo4android's WeiboException: a failed connection or an error answer. */
package weibo4android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
