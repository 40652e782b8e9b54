// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package com.ogury.cm;

import com.ogury.core.OguryError;

public interface OguryConsentListener {

    void onComplete(OguryChoiceManager.Answer answer);

    void onError(OguryError error);
}
