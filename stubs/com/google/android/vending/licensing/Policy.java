// Stand-in for Google Play licensing: the answers that a licence check can give.
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 1;
	int RETRY = 2;
}
