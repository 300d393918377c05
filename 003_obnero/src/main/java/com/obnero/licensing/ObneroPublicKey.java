package com.obnero.licensing;

import java.security.PublicKey;
import java.util.Base64;

/**
 * The public key that licence signatures are checked against (see ValidateSignature).
 * <p>
 * This is a DSA public key generated once for this rebuild; its private half was thrown away
 * when it was made and was never stored anywhere.  No licence can therefore be signed for it,
 * and no licence passes the check: the server runs unlicensed and answers only the requests
 * allowed without a licence.  The vendor's original key is not part of the sources.
 */
public class ObneroPublicKey implements PublicKey
{
    static final long serialVersionUID = 1L;

    /** The X.509 (SubjectPublicKeyInfo) encoding of the key, base64. */
    private static final String ENCODED =
          "MIIBtzCCASwGByqGSM44BAEwggEfAoGBAP1/U4EddRIpUt9KnC7s5Of2EbdSPO9EAMMeP4C2USZp"
        + "RV1AIlH7WT2NWPq/xfW6MPbLm1Vs14E7gB00b/JmYLdrmVClpJ+f6AR7ECLCT7up1/63xhv4O1fn"
        + "xqimFQ8E+4P208UewwI1VBNaFpEy9nXzrith1yrv8iIDGZ3RSAHHAhUAl2BQjxUjC8yykrmCouuE"
        + "C/BYHPUCgYEA9+GghdabPd7LvKtcNrhXuXmUr7v6OuqC+VdMCz0HgmdRWVeOutRZT+ZxBxCBgLRJ"
        + "FnEj6EwoFhO3zwkyjMim4TwWeotUfI0o4KOuHiuzpnWRbqN/C/ohNWLx+2J6ASQ7zKTxvqhRkImo"
        + "g9/hWuWfBpKLZl6Ae1UlZAFMO/7PSSoDgYQAAoGAfZ+UMQZOoBkcxBrZ0pOXHuHpF5Ew6IXwWPKQ"
        + "3DqzeH/OkbI6X/vgOVOt0P+AH+Qa/Sud7oVbLz1qrloFyWIOmc3cyDfY8bpfpKfWFdxmjPzve4qj"
        + "jJ1GWA3lqntjRUmuFRU6T29FGevoquawCEihRDXIgM9ANlryQLdnszVqdTk=";

    public String getAlgorithm()
    {
        return "DSA";
    }

    public String getFormat()
    {
        return "X.509";
    }

    public byte[] getEncoded()
    {
        return Base64.getDecoder().decode(ENCODED);
    }
}
