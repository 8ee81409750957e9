package com.garderio.genflix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.garderio.data.model.Result;
import com.garderio.data.request.Receipt;
import com.garderio.data.request.ReceiptInfo;
import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.viewmodel.BillingViewModel;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A receipt whose sending timed out is sent again by RetrySendReceiptService through
 * WorkManager, and its outcome reaches the user. The timeout is set here, in test code: the
 * billing stand-in takes no payment, and no purchase passes the app's signature check.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Screens.TALL)
public class ReceiptResendTest extends Host {

    @Test
    public void timedOutReceiptIsResentInTheBackgroundAndTheUserHearsTheOutcome() throws Exception {
        Activity profile = Screens.open(Screens.profile("ana@example.com", "ana-secret"), R.id.ibDiamond, "550");
        BillingViewModel billing = new ViewModelProvider(Screens.diamondsPage(profile)).get(BillingViewModel.class);
        Receipt receipt = new Receipt();
        receipt.setOrderId("GPA.3900-0001");
        receipt.setProductId("inapp.diamond.100");
        receipt.setPurchaseToken("token-3900-0001");
        receipt.setPurchaseTime(1765000000000L);
        ReceiptInfo info = new ReceiptInfo();
        info.setReceipt(receipt);
        // What BillingRepository posts when the receipt call of a paid purchase times out (OkHttp's read timeout).
        ((MutableLiveData<Result<ReceiptInfo>>) billing.getPurchaseResult())
                .setValue(new Result.Error<>(new SocketTimeoutException("timeout"), info));
        assertEquals(profile.getString(R.string.retry_transaction_timeout), Screens.alert("timed out"));

        WorkManager work = WorkManager.getInstance(profile);
        List<WorkInfo> queued = work.getWorkInfosForUniqueWork("receipt_info_send_retry").get();
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        UUID id = queued.get(0).getId();
        WorkManagerImpl.getInstance(profile).startWork(id.toString());

        // The stand-in cannot confirm a purchase with the store, so the run asks to be retried and says so.
        String retry = profile.getString(R.string.notification_resend_receipt_retry_message, 0, 4);
        assertEquals(profile.getString(R.string.retry_transaction_timeout) + retry, Screens.alert(retry));
        until(() -> work.getWorkInfoById(id).get().getRunAttemptCount() == 1
                && work.getWorkInfoById(id).get().getState() == WorkInfo.State.ENQUEUED);
    }
}
