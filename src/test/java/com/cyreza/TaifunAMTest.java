/*
 * Checks TaifunAM's account blocks against accounts that each test adds to Robolectric's account
 * manager shadow for the form. The expectations are: Email returns the first com.google account's
 * name, AccountTypes returns each type once, and AccountNames filters by type, with empty results
 * for missing data.
 */
package com.cyreza;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.appinventor.components.runtime.Form;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccountManager;

@RunWith(RobolectricTestRunner.class)
public class TaifunAMTest {
  private final Form form = Robolectric.buildActivity(Form.class).setup().get();
  /**
   * The shadow belongs to the AccountManager of this form, so accounts added here are the ones
   * TaifunAM sees through that form.
   */
  private final ShadowAccountManager accounts = shadowOf(AccountManager.get(form));
  private final TaifunAM taifun = new TaifunAM(form);

  @Test
  public void emailIsTheFirstGoogleAccount() {
    // A non-Google account is added first so the test shows it is skipped; bob, the second Google
    // account, must not be returned.
    accounts.addAccount(new Account("ann@corp.example", "com.corp"));
    accounts.addAccount(new Account("ann@gmail.com", "com.google"));
    accounts.addAccount(new Account("bob@gmail.com", "com.google"));
    assertEquals("ann@gmail.com", taifun.Email());
  }

  @Test
  public void emailIsEmptyWithoutAGoogleAccount() {
    accounts.addAccount(new Account("ann@corp.example", "com.corp"));
    // With no com.google account the block is expected to give "" rather than null.
    assertEquals("", taifun.Email());
  }

  @Test
  public void accountTypesListsEachTypeOnceInFirstSeenOrder() {
    accounts.addAccount(new Account("ann@gmail.com", "com.google"));
    accounts.addAccount(new Account("ann@corp.example", "com.corp"));
    accounts.addAccount(new Account("bob@gmail.com", "com.google"));
    // com.google is added twice but expected once, and before com.corp, since it was seen first.
    assertEquals(asList("com.google", "com.corp"), taifun.AccountTypes());
  }

  @Test
  public void accountNamesListsTheAccountsOfOneType() {
    accounts.addAccount(new Account("ann@gmail.com", "com.google"));
    accounts.addAccount(new Account("ann@corp.example", "com.corp"));
    accounts.addAccount(new Account("bob@gmail.com", "com.google"));
    assertEquals(asList("ann@gmail.com", "bob@gmail.com"), taifun.AccountNames("com.google"));
    // An unknown type is expected to give an empty list, not null.
    assertEquals(Collections.emptyList(), taifun.AccountNames("com.unknown"));
  }
}
