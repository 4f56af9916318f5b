/*
 * Holds a user notice made of an optional NoticeReference and optional DisplayText, encoded as a
 * SEQUENCE of whichever are set, reference first. Constructors take both parts directly, build the
 * DisplayText from a string with an explicit or default type, or read them back from a parsed
 * sequence. getExplicitText dereferences the text, so isHaveExplicitText should be checked first
 * when it may be absent.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERString;

public class UserNotice extends ASN1Encodable{
	NoticeReference noticeRef = null;

	DisplayText explicitText = null;

	/**
	 * A text-only notice encodes as SEQUENCE { explicitText }; with both fields null the SEQUENCE
	 * is empty.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		if (noticeRef != null) {
			v.add(noticeRef);
		}
		if (explicitText != null) {
			v.add(explicitText);
		}

		return new DERSequence(v);
	}

	public UserNotice(NoticeReference noticeRef, DisplayText explicitText) {
		this.noticeRef = noticeRef;
		this.explicitText = explicitText;
	}

	public UserNotice(NoticeReference noticeRef, String explicitText) {
		this.noticeRef = noticeRef;
		// Uses display text type 3, giving the same result as the three-argument constructor
		// called with 3.
		this.explicitText = new DisplayText(3, explicitText);
	}

	public UserNotice(int displayTextType, NoticeReference noticeRef, String explicitText) {
		this.noticeRef = noticeRef;
		this.explicitText = new DisplayText(displayTextType, explicitText);
	}

	/**
	 * Creates a new <code>UserNotice</code> instance.
	 *
	 * @param as
	 *		an <code>ASN1Sequence</code> value
	 */
	public UserNotice(ASN1Sequence as) {
		// Element 0 is either the explicit text (a DERString) or the notice reference sequence;
		// in the latter case element 1, if present, must be a DERString.
		if (as.getObjectAt(0) instanceof DERString) {
			this.explicitText = DisplayText.getInstance((DERString) as
					.getObjectAt(0));
		} else {
			this.noticeRef = NoticeReference.getInstance(ASN1Sequence
					.getInstance(as.getObjectAt(0)));
			// A one-element sequence holding only a reference leaves explicitText null.
			if (as.size() > 1) {
				this.explicitText = DisplayText.getInstance((DERString) as
						.getObjectAt(1));
			}
		}
	}

	public boolean isHaveExplicitText() {
		return explicitText != null;
	}

	/**
	 * Throws NullPointerException when no explicit text was set.
	 */
	public String getExplicitText() {
		return explicitText.getString();
	}

	public NoticeReference getNoticeReference() {
		return noticeRef;
	}

}
