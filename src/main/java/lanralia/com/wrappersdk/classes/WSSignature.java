/*
 * Holds values for a signature step: a total amount and signature data as Strings, a Double in
 * dTip, and a Bitmap; each field is public and also has a getter and setter that only store or
 * return it.
 */
package lanralia.com.wrappersdk.classes;

import android.graphics.Bitmap;

public class WSSignature {



	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String totalAmount;

	public String getSignatureData() {
		return signatureData;
	}

	public void setSignatureData(String signatureData) {
		this.signatureData = signatureData;
	}

	public String signatureData;

	public Double getdTip() {
		return this.dTip;
	}

	public void setdTip(Double dTip) {
		this.dTip = dTip;
	}

	public Double dTip;

	public Bitmap Signature;

	public Bitmap getSignature(){
		return Signature;
	}

	public void setSignature(Bitmap bSignatureBitMap){
		this.Signature = bSignatureBitMap;
	}





}
