// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMMessageBody).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
