package cmgame.sdk.core.membership;

import com.cmcm.cmgame.membership.bean.MemberInfoRes;

/**
 * The player's membership as last told to the SDK; null while none is known (the host sells no
 * membership, so no player counts as VIP).
 */
public class MemberManager {
    private static volatile MemberInfoRes memberInfo;

    public static MemberInfoRes getMemberInfo() {
        return memberInfo;
    }
}
