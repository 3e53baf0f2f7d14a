// Stand-in for the billing library's TransactionDetails (com.anjlab.android.iab.v3). Billing is a
// service that is not rebuilt here: no purchase ever completes, so no details are ever made.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
