/*
 * Subclasses the push SDK's PushService as is, adding and overriding nothing.
 */
package app.push;

import com.igexin.sdk.PushService;

public class AppPushService extends PushService {


}
