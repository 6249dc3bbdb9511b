// Stand-in for the umeng social SDK's SocializeEntity (not served): the share entity handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
