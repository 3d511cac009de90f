/*
 * Tests the wallet screens against the server fixture's deposit account. balance() reads PHONE's
 * balance straight from SERVER and is the reference for every check.
 * showsBalanceWithdrawsAndListsHistory checks the shown balance and bound account, withdraws 1.5,
 * and expects the server balance to drop by that amount and the history to end with a pending
 * entry. newGuideBindsThenUpdatesAccount binds a withdrawal account for a new guide and then
 * changes it. The refusal test expects that rejected withdrawals change neither balance nor
 * history. The last test points both deposit endpoints at a reply lacking the expected data,
 * expects the generic server error toast, and restores the constants in finally.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestCase {

    @Test
    public void showsBalanceWithdrawsAndListsHistory() throws Exception {
        signIn(PHONE, PASSWORD);
        BigDecimal before = balance();
        UserWalletMainActivity wallet = (UserWalletMainActivity) openFromMeTab(R.id.user_home_wallet);
        // The bound-account label is waited for because it shows the account reply has been
        // applied to the screen.
        waitFor(() -> text(wallet, R.id.use_wallet_account_text).equals("提现账号(已绑定)"));
        // The screen shows the balance as a double's string, so a server balance of 100 must
        // appear as "100.0".
        assertEquals(String.valueOf(before.doubleValue()), text(wallet, R.id.user_wallet_balance));
        assertEquals("500.0", text(wallet, R.id.user_wallet_grantee));
        assertEquals("wangxm@example.com", text(wallet, R.id.user_wallet_acount_info));
        assertEquals("支付宝", text(wallet, R.id.user_wallet_acount_platform));

        click(wallet, R.id.user_wallet_deposit);
        // The wallet allows withdrawal only on day 1 or day 15 of the month. On other days the
        // button shows a toast and starts nothing, so the test opens the deposit screen itself and
        // passes the wallet's loaded account under the "account" extra.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Activity deposit;
        if (day == 1 || day == 15) {
            deposit = next(wallet);
        } else {
            assertEquals("每月1号和15号才能提现,尽请谅解", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(wallet).getNextStartedActivity());
            deposit = start(GuideDepositActivity.class, new Intent(wallet, GuideDepositActivity.class).putExtra("account", wallet.account));
        }
        assertEquals("wangxm@example.com", text(deposit, R.id.user_deposit_add_account));
        type(deposit, R.id.user_deposit_add_amount, "1.5");
        type(deposit, R.id.user_deposit_password, "888888");
        type(deposit, R.id.user_deposit_password_check, "888888");
        click(deposit, R.id.simple_actionbar_submit);
        waitFor(deposit::isFinishing);
        // assertEquals on BigDecimal also compares scale, so the server's balance must keep the
        // scale of before minus 1.5; for example, 100.00 - 1.5 gives 98.50.
        assertEquals(before.subtract(new BigDecimal("1.5")), balance());
        // Finishing the deposit screen is expected to open the history list.
        Activity history = next(deposit);
        ListView list = (ListView) history.findViewById(R.id.user_deposit_list);
        waitFor(() -> list.getAdapter() != null);
        int n = SERVER.depositHistory(PHONE).size();
        assertEquals(n, list.getAdapter().getCount());
        // The row at n - 1, the last one, must be the pending withdrawal just made.
        TextView row = (TextView) list.getAdapter().getView(n - 1, null, list).findViewById(R.id.user_deposit_item_type);
        assertEquals("提现(处理中)", row.getText().toString());

        // The wallet's action bar submit button opens the withdrawal history list, not a
        // submission.
        click(wallet, R.id.simple_actionbar_submit);
        assertTrue(next(wallet) instanceof UserwalletDepositListActivity);
    }

    @Test
    public void newGuideBindsThenUpdatesAccount() throws Exception {
        String phone = registerAndSignIn();
        UserWalletMainActivity wallet = (UserWalletMainActivity) openFromMeTab(R.id.user_home_wallet);
        // Waiting on wallet.account shows that the account request has answered, even for a guide
        // with no account bound yet.
        waitFor(() -> wallet.account != null);
        assertEquals("绑定账户", text(wallet, R.id.user_wallet_deposit_combine_text));
        // A new guide starts with a zero balance, shown as "0.0".
        assertEquals("0.0", text(wallet, R.id.user_wallet_balance));
        click(wallet, R.id.user_wallet_deposit);
        // Withdrawing is refused before any screen opens while no account is bound.
        assertEquals("请先绑定提现账号", ShadowToast.getTextOfLatestToast());

        click(wallet, R.id.user_wallet_deposit_combine);
        Activity add = next(wallet);
        type(add, R.id.user_wallet_password, "246810");
        type(add, R.id.user_wallet_password_check, "246810");
        type(add, R.id.user_wallet_realname, "李雷");
        type(add, R.id.user_wallet_account, "lilei@example.com");
        ((RadioButton) add.findViewById(R.id.user_wallet_ali)).setChecked(true);
        click(add, R.id.simple_actionbar_submit);
        waitFor(add::isFinishing);
        // back returns control from the finished form to the wallet, which must then show the
        // bound account and offer to change it.
        back(wallet, add);
        assertEquals("提现账号(已绑定)", text(wallet, R.id.use_wallet_account_text));
        assertEquals("修改账户", text(wallet, R.id.user_wallet_deposit_combine_text));
        assertEquals("lilei@example.com", SERVER.depositAccount(phone).get("account").getAsString());

        click(wallet, R.id.user_wallet_deposit_combine);
        Activity update = next(wallet);
        assertEquals("李雷", text(update, R.id.user_wallet_realname));
        type(update, R.id.user_wallet_password, "246810");
        type(update, R.id.user_wallet_password_check, "246810");
        type(update, R.id.user_wallet_account, "lilei-wx");
        ((RadioButton) update.findViewById(R.id.user_wallet_wechat)).setChecked(true);
        click(update, R.id.simple_actionbar_submit);
        waitFor(update::isFinishing);
        back(wallet, update);
        assertEquals("微信支付", text(wallet, R.id.user_wallet_acount_platform));
        assertEquals("lilei-wx", SERVER.depositAccount(phone).get("account").getAsString());
        // Choosing the second radio button must store the type "weipay" on the server and show the
        // matching platform label.
        assertEquals("weipay", SERVER.depositAccount(phone).get("type").getAsString());
    }

    @Test
    public void refusedWithdrawalsShowTheServerMessageAndTakeNothing() throws Exception {
        signIn(PHONE, PASSWORD);
        BigDecimal before = balance();
        int entries = SERVER.depositHistory(PHONE).size();
        UserWalletMainActivity wallet = (UserWalletMainActivity) openFromMeTab(R.id.user_home_wallet);
        waitFor(() -> wallet.account != null);
        Activity deposit = start(GuideDepositActivity.class, new Intent(wallet, GuideDepositActivity.class).putExtra("account", wallet.account));
        // The amount is one more than the whole balance, so the server must refuse it as
        // insufficient once the passwords match.
        type(deposit, R.id.user_deposit_add_amount, before.add(BigDecimal.ONE).toPlainString());
        type(deposit, R.id.user_deposit_password, "888888");
        type(deposit, R.id.user_deposit_password_check, "888889");
        click(deposit, R.id.simple_actionbar_submit);
        // The password mismatch is caught before any request, so this toast is checked without
        // waiting.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(deposit, R.id.user_deposit_password_check, "888888");
        click(deposit, R.id.simple_actionbar_submit);
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        type(deposit, R.id.user_deposit_add_amount, "1");
        // The new pair matches but is not the withdrawal password the fixture holds for PHONE.
        type(deposit, R.id.user_deposit_password, "123456");
        type(deposit, R.id.user_deposit_password_check, "123456");
        click(deposit, R.id.simple_actionbar_submit);
        waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused attempts may finish the screen, lower the server balance or add a
        // history entry.
        assertTrue(!deposit.isFinishing());
        assertEquals(before, balance());
        assertEquals(entries, SERVER.depositHistory(PHONE).size());
    }

    @Test
    public void repliesLackingTheAccountOrRecordShowAServerError() throws Exception {
        signIn(PHONE, PASSWORD);
        // This wallet only supplies a real account for the deposit screen started later, and it
        // loads before the endpoints are replaced.
        UserWalletMainActivity wallet = start(UserWalletMainActivity.class);
        waitFor(() -> wallet.account != null);
        String oldAccount = Constants.GUIDE_DEPOSIT_ACCOUNT, oldDeposit = Constants.GUIDE_DEPOSIT;
        // The reply has status 200 but carries no account or record, and both endpoint constants
        // point at it.
        Constants.GUIDE_DEPOSIT_ACCOUNT = Constants.GUIDE_DEPOSIT = answering("{\"status\":200,\"message\":\"ok\"}");
        try {
            // A fresh wallet is started so that it loads from the replaced endpoint.
            start(UserWalletMainActivity.class);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
            // Clearing toasts here lets the wait below tell the deposit screen's toast apart from
            // the wallet's.
            ShadowToast.reset();
            Activity deposit = start(GuideDepositActivity.class, new Intent(wallet, GuideDepositActivity.class).putExtra("account", wallet.account));
            type(deposit, R.id.user_deposit_add_amount, "1");
            type(deposit, R.id.user_deposit_password, "888888");
            type(deposit, R.id.user_deposit_password_check, "888888");
            click(deposit, R.id.simple_actionbar_submit);
            // Waiting for either outcome means a wrongful success fails the assertion below
            // instead of running out the wait.
            waitFor(() -> deposit.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            assertFalse(deposit.isFinishing());
            assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.GUIDE_DEPOSIT_ACCOUNT = oldAccount;
            Constants.GUIDE_DEPOSIT = oldDeposit;
        }
    }

    private static BigDecimal balance() {
        return SERVER.depositAccount(PHONE).get("balance").getAsBigDecimal();
    }
}
