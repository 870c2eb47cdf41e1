/*
 * Bundles the eleven storage names one account uses: shared-preference file names, key aliases, a
 * preference key, a user data directory and a purchase tombstone file name. Every name is set once
 * in the constructor and held in a final field. Equality and hashing both cover all eleven fields,
 * so instances can be compared or used as map keys by content. Seven names also have getters; the
 * other four are read straight from the public fields.
 */
package app.entitlement2;

import app.preset.HashUtils;
import app.text.StringBuilderKt;

public final class AccountStorageNames {
   public final String accountStatePrefsName;
   public final String browserLoginKeyAlias;
   public final String browserLoginPrefsName;
   public final String directPurchaseKeyAlias;
   public final String directPurchasePrefsName;
   public final String playPurchasePrefsName;
   public final String playPurchaseTombstoneFileName;
   public final String regionPreferenceKey;
   public final String tokenKeyAlias;
   public final String tokenPrefsName;
   public final String userDataDirectoryName;

   /**
    * Every parameter is a String taken by position, and the order differs from the field
    * declaration order, so swapping two arguments still compiles and stores a name under the wrong
    * field. No argument is checked for null; all must be non-null, because equals and hashCode
    * call methods on every field.
    */
   public AccountStorageNames(String regionPreferenceKey, String accountStatePrefsName, String userDataDirectoryName, String tokenPrefsName, String tokenKeyAlias, String browserLoginPrefsName, String browserLoginKeyAlias, String directPurchasePrefsName, String directPurchaseKeyAlias, String playPurchasePrefsName, String playPurchaseTombstoneFileName) {
      this.regionPreferenceKey = regionPreferenceKey;
      this.accountStatePrefsName = accountStatePrefsName;
      this.userDataDirectoryName = userDataDirectoryName;
      this.tokenPrefsName = tokenPrefsName;
      this.tokenKeyAlias = tokenKeyAlias;
      this.browserLoginPrefsName = browserLoginPrefsName;
      this.browserLoginKeyAlias = browserLoginKeyAlias;
      this.directPurchasePrefsName = directPurchasePrefsName;
      this.directPurchaseKeyAlias = directPurchaseKeyAlias;
      this.playPurchasePrefsName = playPurchasePrefsName;
      this.playPurchaseTombstoneFileName = playPurchaseTombstoneFileName;
   }

   public final String getBrowserLoginKeyAlias() {
      return this.browserLoginKeyAlias;
   }

   public final String getBrowserLoginPrefsName() {
      return this.browserLoginPrefsName;
   }

   public final String getDirectPurchaseKeyAlias() {
      return this.directPurchaseKeyAlias;
   }

   public final String getDirectPurchasePrefsName() {
      return this.directPurchasePrefsName;
   }

   public final String getPlayPurchasePrefsName() {
      return this.playPurchasePrefsName;
   }

   public final String getPlayPurchaseTombstoneFileName() {
      return this.playPurchaseTombstoneFileName;
   }

   public final String getUserDataDirectoryName() {
      return this.userDataDirectoryName;
   }

   /**
    * Compares the fields in constructor order and stops at the first mismatch. The class is final,
    * so the instanceof test gives a symmetric result.
    */
   public final boolean equals(Object other) {
      boolean equal;
      if (this == other) {
         equal = true;
      } else if (!(other instanceof AccountStorageNames)) {
         equal = false;
      } else {
         AccountStorageNames that = (AccountStorageNames)other;
         if (!this.regionPreferenceKey.equals(that.regionPreferenceKey)) {
            equal = false;
         } else if (!this.accountStatePrefsName.equals(that.accountStatePrefsName)) {
            equal = false;
         } else if (!this.userDataDirectoryName.equals(that.userDataDirectoryName)) {
            equal = false;
         } else if (!this.tokenPrefsName.equals(that.tokenPrefsName)) {
            equal = false;
         } else if (!this.tokenKeyAlias.equals(that.tokenKeyAlias)) {
            equal = false;
         } else if (!this.browserLoginPrefsName.equals(that.browserLoginPrefsName)) {
            equal = false;
         } else if (!this.browserLoginKeyAlias.equals(that.browserLoginKeyAlias)) {
            equal = false;
         } else if (!this.directPurchasePrefsName.equals(that.directPurchasePrefsName)) {
            equal = false;
         } else if (!this.directPurchaseKeyAlias.equals(that.directPurchaseKeyAlias)) {
            equal = false;
         } else if (!this.playPurchasePrefsName.equals(that.playPurchasePrefsName)) {
            equal = false;
         } else if (!this.playPurchaseTombstoneFileName.equals(that.playPurchaseTombstoneFileName)) {
            equal = false;
         } else {
            equal = true;
         }
      }

      return equal;
   }

   // data-class style hash; the literal terms stand in for the fixed preference keys
   public final int hashCode() {
      // Each field's String hash is folded in through HashUtils.combine with multiplier 31, in the
      // same order equals compares them. The result depends only on those eleven fields, so equal
      // instances get equal hashes, and int overflow simply wraps.
      int hash = HashUtils.combine(HashUtils.combine(this.regionPreferenceKey.hashCode() * 31, 31, this.accountStatePrefsName), 31, this.userDataDirectoryName);
      int tokenHash = HashUtils.combine(((this.tokenPrefsName.hashCode() + hash) * 31 - 95762938) * 31, 31, this.tokenKeyAlias);
      int browserHash = HashUtils.combine(((this.browserLoginPrefsName.hashCode() + tokenHash) * 31 - 1521421752) * 31, 31, this.browserLoginKeyAlias);
      int purchaseHash = HashUtils.combine(HashUtils.combine(((this.directPurchasePrefsName.hashCode() + browserHash) * 31 + 1909416367) * 31, 31, this.directPurchaseKeyAlias), 31, this.playPurchasePrefsName);
      return this.playPurchaseTombstoneFileName.hashCode() + purchaseHash;
   }

   /**
    * Prints the label AccountCredentialStorageNames and inserts three fixed preference-key texts
    * between the stored names. Those texts are not fields, so every instance prints them and they
    * play no part in equals or hashCode.
    */
   public final String toString() {
      StringBuilder builder = new StringBuilder("AccountCredentialStorageNames(regionPreferenceKey=").append(this.regionPreferenceKey)
         .append(", accountStatePrefsName=").append(this.accountStatePrefsName).append(", userDataDirectoryName=").append(this.userDataDirectoryName)
         .append(", tokenPrefsName=").append(this.tokenPrefsName)
         .append(", tokenPrefKey=entitlement.refresh_token_v1, tokenKeyAlias=").append(this.tokenKeyAlias)
         .append(", browserLoginPrefsName=").append(this.browserLoginPrefsName)
         .append(", browserLoginPrefKey=browser_login_v1, browserLoginKeyAlias=").append(this.browserLoginKeyAlias)
         .append(", directPurchasePrefsName=").append(this.directPurchasePrefsName)
         .append(", directPurchasePrefKey=commerce.direct_purchase_flight_v1, directPurchaseKeyAlias=").append(this.directPurchaseKeyAlias)
         .append(", playPurchasePrefsName=").append(this.playPurchasePrefsName).append(", playPurchaseTombstoneFileName=");
      // The tombstone file name and the closing parenthesis are added last.
      return StringBuilderKt.appendAndBuild(builder, this.playPurchaseTombstoneFileName, ")");
   }
}
