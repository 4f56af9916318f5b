/*
 * Splits a secret key into a bidder part and a set of opener shares, then rebuilds it later. bid
 * calls ShamirThreshold.dismember twice: once to cut the key in two, and once to spread the second
 * piece over segmentsNum shares with threshold m. Both results are stored in a BiddingKeys.
 * biddingOpen works in the reverse order: it first assembles the opener shares, then joins that
 * result with the bidder part.
 */
package cn.quarivel.bidding;

import cn.quarivel.alg.AlgException;
import cn.quarivel.alg.SegmentKey;
import cn.quarivel.alg.ShamirThreshold;

import java.util.Vector;

/**
 * 此类为系统对Key的处理类
 *
 */

public class BiddingKeyDispose {

	public BiddingKeyDispose() {
		super();
	}

    //传入要分割的密钥
	public BiddingKeys bid(int segmentsNum , int m ,String subkey) throws AlgException{

		BiddingKeys biddingKeys = new BiddingKeys();
		Vector tenderOpenKeys;
		Vector keyShares2;//待分的key分成两部分，第一部分为投标方密钥，第二部分再分给开标方

		//创建 ShamirThreshold 对象
		ShamirThreshold myShamirThreshold = new ShamirThreshold();
		keyShares2 = myShamirThreshold.dismember(2,2,subkey);

		//设置投标方密钥
		biddingKeys.setBidderKey(((SegmentKey)(keyShares2.get(0))).getSubKey());

		//设置开标方密钥
		tenderOpenKeys = myShamirThreshold.dismember(m,segmentsNum,((SegmentKey)(keyShares2.get(1))).getSubKey());
		biddingKeys.setTenderOpenKeys(tenderOpenKeys);
		return biddingKeys;
	}

	public String biddingOpen(int m , BiddingKeys biddingKeys) throws AlgException{
		//tenderOpenKeys中至少要有m个元素，即m个参与开标的开标者
		String tenderOpenKey = new String();
		Vector keyShares = new Vector();
		SegmentKey mysegkey ;

		//由开标方密钥分片还原出第二部分密钥
		ShamirThreshold myShamirThreshold = new ShamirThreshold();
		tenderOpenKey=myShamirThreshold.assemble(m,biddingKeys.getTenderOpenKeys());
		//把投标方密钥加入到keyShares集合中
		//把tenderOpenKey加入到keyShares集合中
		mysegkey = new SegmentKey();
		// The bidder part gets id 1 and the rebuilt opener part gets id 2, and the final assemble
		// uses threshold 2, so both parts are needed to recover the key.
		mysegkey.setId(1);
		mysegkey.setSubKey(biddingKeys.getBidderKey());
		keyShares.add(mysegkey);
		mysegkey = new SegmentKey();
		mysegkey.setId(2);
		mysegkey.setSubKey(tenderOpenKey);
		keyShares.add(mysegkey);
		return myShamirThreshold.assemble(2,keyShares);
	}

}
