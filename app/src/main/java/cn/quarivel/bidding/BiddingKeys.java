/*
 * Holds the two pieces of one split key: the bidder's share as a string and the opener shares as a
 * Vector, filled by BiddingKeyDispose.bid and read back by biddingOpen.
 */
package cn.quarivel.bidding;

import cn.quarivel.alg.SegmentKey;

import java.util.Vector;

/**
 * 此类为加密的文件的密钥信息类
 * 每个招标公告对应着一个BiddingKeys类
 *
 */

public class BiddingKeys {
	private String bidderKey;//投标方密钥分片
	private Vector<SegmentKey> tenderOpenKeys;	//开标方密钥分成n份之后构成的SegmentKey对象存储在集合tenderOpenKeys中
	public BiddingKeys() {
		super();
		bidderKey = new String();
		tenderOpenKeys = new Vector<SegmentKey>();
	}//构造函数

	//用来接收投标方密钥
	public void setBidderKey(String key)
	{
		bidderKey = key;
	}
	//提供接收开标方密钥
	public void setTenderOpenKeys(Vector<SegmentKey> openkeys)
	{
		// Stores the given Vector itself, so later changes made by the caller show through
		// getTenderOpenKeys.
		tenderOpenKeys = openkeys;
	}
	//提供给投标方或招标方提取
	public String getBidderKey()
	{
		return bidderKey;
	}
	//提供给开标时整合
	public Vector<SegmentKey> getTenderOpenKeys()
	{
		return tenderOpenKeys;
	}
}
