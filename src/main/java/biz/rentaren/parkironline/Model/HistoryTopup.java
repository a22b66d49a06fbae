/*
 * Holds one top-up payment record as strings. It can be filled in two ways: the full constructor
 * stores every field as given, while the short constructor stores seven fields and turns the raw
 * channel and response codes into display labels. Values are read back only through getters, since
 * the class has no setters. The same getter can therefore return a raw code or a label, depending
 * on which constructor built the record.
 */
package biz.rentaren.parkironline.Model;

public class HistoryTopup {
    /**
     * All values are kept as strings exactly as received. Amounts, dates and scores are never
     * parsed here.
     */
    private String id, user_id, transidmerchant, totalamount, words, statustype, response_code, approvalcode,
            trxstatus, payment_channel, paymentcode, session_id, bank_issuer, creditcard, payment_date_time,
            verifyid, verifyscore, verifystatus;

    /**
     * Each argument goes into the field with the same name. All parameters are String, so passing
     * two of them in swapped order still compiles and silently mixes up the fields.
     */
    public HistoryTopup(String id, String user_id, String transidmerchant, String totalamount, String words, String statustype, String response_code, String approvalcode, String trxstatus, String payment_channel, String paymentcode, String session_id, String bank_issuer, String creditcard, String payment_date_time, String verifyid, String verifyscore, String verifystatus) {
        this.id = id;
        this.user_id = user_id;
        this.transidmerchant = transidmerchant;
        this.totalamount = totalamount;
        this.words = words;
        this.statustype = statustype;
        this.response_code = response_code;
        this.approvalcode = approvalcode;
        this.trxstatus = trxstatus;
        this.payment_channel = payment_channel;
        this.paymentcode = paymentcode;
        this.session_id = session_id;
        this.bank_issuer = bank_issuer;
        this.creditcard = creditcard;
        this.payment_date_time = payment_date_time;
        this.verifyid = verifyid;
        this.verifyscore = verifyscore;
        this.verifystatus = verifystatus;
    }

    // Channel code "35" is shown as ALFA, any other as BANK MANDIRI; response code "0000" means success
    public HistoryTopup(String totalamount, String trxstatus, String channelCode, String paymentcode, String payment_date_time, String id, String responseCode) {
        // Fields this constructor doesn't assign stay null, so their getters return null for
        // records built here. These are user_id, transidmerchant, words, statustype, approvalcode,
        // session_id, bank_issuer, creditcard and the verify fields.
        this.totalamount = totalamount;
        this.trxstatus = trxstatus;
        // channelCode must be non-null, because equals is called on it. Only the label is stored,
        // so the raw code can't be recovered later; for example, "35" and "036" keep only the text
        // "ALFA" and " BANK MANDIRI".
        this.payment_channel = channelCode.equals("35") ? "ALFA" : " BANK MANDIRI";
        this.paymentcode = paymentcode;
        this.payment_date_time = payment_date_time;
        this.id = id;
        // responseCode must be non-null. After this line, getResponse_code returns a label instead
        // of a code: "0000" gives "Sukses", while "0001" or "" gives "Menunggu".
        this.response_code = responseCode.equals("0000") ? "Sukses" : "Menunggu";
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTransidmerchant() {
        return transidmerchant;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public String getWords() {
        return words;
    }

    public String getStatustype() {
        return statustype;
    }

    public String getResponse_code() {
        return response_code;
    }

    public String getApprovalcode() {
        return approvalcode;
    }

    public String getTrxstatus() {
        return trxstatus;
    }

    public String getPayment_channel() {
        return payment_channel;
    }

    public String getPaymentcode() {
        return paymentcode;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getBank_issuer() {
        return bank_issuer;
    }

    public String getCreditcard() {
        return creditcard;
    }

    public String getPayment_date_time() {
        return payment_date_time;
    }

    public String getVerifyid() {
        return verifyid;
    }

    public String getVerifyscore() {
        return verifyscore;
    }

    public String getVerifystatus() {
        return verifystatus;
    }
}
