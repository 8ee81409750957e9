/*
 * Collects a bank, account name, account number and amount, and submits them as a cash-out request
 * through WalletGencashViewModel. onCreate injects dependencies, and onViewCreated wires the error
 * and result observers, fills the bank spinner and attaches the submit listener. A valid submit
 * calls the view model and shows a progress dialog. Either an error event or a cash-out result
 * then hides that dialog. The selectedBank field is written by the spinner and clearInput, and is
 * read both at submit time and in the analytics event.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.BankEntity
import com.garderio.data.entity.CashoutResponseEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.ui.DialogHelper
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.genflix.viewmodel.WalletGencashViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import kotlinx.android.synthetic.main.fragment_gencash_cashout.*
import javax.inject.Inject

class WalletGencashCashoutFragment : BaseFragment() {

    /**
     * Filled by appComponent.inject in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var userManager: UserManager

    /**
     * Assigned only in onViewCreated, so the click listener and observers that use it run after
     * the view exists.
     */
    private lateinit var gencashViewModel:WalletGencashViewModel
    private lateinit var profileViewModel: ProfileViewModel

    /**
     * Set from outside the fragment and cleared in onDetach, so a result that arrives after detach
     * causes no navigation.
     */
    var profileNavigator: ProfileNavigator? = null

    /**
     * Only the name of each entry is used here, and list order fixes the spinner positions.
     */
    private val bankList = listOf(
        BankEntity("BCA", "014"),
        BankEntity("Mandiri", "008"),
        BankEntity("BNI", "009"),
        BankEntity("BRI", "002"),
        BankEntity("BRI Syariah", "427"),
        BankEntity("BSM", "451"),
        BankEntity("CIMB Niaga", "022")
    )

    /**
     * Indices line up with spinner positions, which lets onItemSelected turn a position back into
     * a bank name.
     */
    private val bankNameList = bankList.map { it.name }

    /**
     * Empty until the spinner reports a selection, and reset to the first bank by clearInput.
     */
    private var selectedBank = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as MainApp).appComponent.inject(this)

        profileViewModel = ViewModelProviders.of(this,viewModelFactory).get(ProfileViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gencash_cashout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        gencashViewModel = ViewModelProviders.of(this,viewModelFactory).get(WalletGencashViewModel::class.java)

        // Hides the progress dialog shown at submit before the alert appears.
        gencashViewModel.error.observe(viewLifecycleOwner,EventObserver {
            toggleProgressDialog(false)
            showErrorAlert(it)
        })

        gencashViewModel.getCashoutResult().observe(viewLifecycleOwner,object :Observer<CashoutResponseEntity> {
            override fun onChanged(t: CashoutResponseEntity) {
                var bundle = Bundle().apply {
                    putString("selectedBank",selectedBank)
                }
                bundle.putString("cashOutAmount",etExchangeAmount.text.toString())
                bundle.putString("bankAccountName",etAccountName.text.toString())
                bundle.putString("selectedBank",selectedBank)

                // The amount and account name are read before clearInput below empties the fields,
                // so moving clearInput earlier would log blank values.
                analyticsManager.trackEvent("GenCash_submitCashOut",bundle)

                clearInput()
                toggleProgressDialog(false)

                // Navigation happens only when the response carries an operation, but the input is
                // cleared either way.
                t.operation?.let {
                    profileNavigator?.openCashoutSent(it)
                }

            }

        })
        val spinnerAdapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item,bankNameList)

        bankSpinner.adapter = spinnerAdapter
        // onNothingSelected keeps the previous selectedBank.
        bankSpinner.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedBank = bankNameList[position]
            }

        }

        btExchange.setOnClickListener(onSendCashoutRequest)
        // On Done or Next, the button label shows the amount times 100; non-numeric text counts as
        // 0, so "150" gives "15000". Returning true consumes every editor action.
        etExchangeAmount.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_DONE ||actionId == EditorInfo.IME_ACTION_NEXT){
                    btExchange.text = getString(R.string.converted_gencash_amount,((etExchangeAmount.text.toString().toIntOrNull()?:0)*100).toString())
                }
                return true
            }

        })

    }

    override fun onDetach() {
        super.onDetach()
        profileNavigator = null
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("CashOut")
    }

    /**
     * Sets selectedBank directly as well as through setSelection, so the value is correct even
     * before the spinner listener fires.
     */
    fun clearInput(){
        selectedBank = bankNameList[0]
        etExchangeAmount.text.clear()
        etAccountName.text.clear()
        etBankAccountNumber.text.clear()
        bankSpinner.setSelection(0)

    }

    /**
     * Checks run in order, and the first empty or invalid field shows a single dialog and stops.
     * An amount that does not parse as Int, such as one with letters or one too large for Int,
     * becomes 0 and fails the 10000 minimum; "9999" is rejected and "10000" passes.
     */
    private val onSendCashoutRequest = View.OnClickListener {

        if(etBankAccountNumber.text.toString().isEmpty()){
            DialogHelper.showErrorDialog(requireContext(),"Bank account field should not be empty.")
        }else if(etAccountName.text.toString().isEmpty()){
            DialogHelper.showErrorDialog(requireContext(),"Account name field should not be empty.")
        }else if(etExchangeAmount.text.toString().isEmpty()){
            DialogHelper.showErrorDialog(requireContext(),"Amount field should not be empty.")
        }else if((etExchangeAmount.text.toString().toIntOrNull()?:0) < 10000){
            DialogHelper.showErrorDialog(requireContext(),"Amount should not be less than IDR 10.000.")
        } else{
            // The amount is parsed the same way as in the minimum check above, so it is at least
            // 10000 here.
            gencashViewModel.submitCashoutGencashTransfer((etExchangeAmount.text.toString().toIntOrNull()?:0),etAccountName.text.toString(),etBankAccountNumber.text.toString(), selectedBank)
            toggleProgressDialog(true)
        }

    }


    companion object {

        /**
         * Returns a fresh fragment with no arguments; profileNavigator must be set separately.
         */
        fun instantiate(): WalletGencashCashoutFragment {
            return WalletGencashCashoutFragment()
        }
    }
}
