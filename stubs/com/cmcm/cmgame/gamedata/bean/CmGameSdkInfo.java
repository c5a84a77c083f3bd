// Stand-in for the mini-game SDK's bean com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo: the game catalogue
// the SDK server sends.
package com.cmcm.cmgame.gamedata.bean;

public class CmGameSdkInfo {
}
