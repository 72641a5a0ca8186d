/*
 * Shows the device ID registration screen and sends the entered ID to RegisterViewModel from
 * either the Enter button or the keyboard done action. The view model's navigateToPermissions and
 * toast streams are collected with viewLifecycleOwner and lead to navigation to the permissions
 * screen or a shown message. The ID field also moves focus down on D-pad right when the cursor is
 * at its end. It uses CustomLengthInputFilter, whose callback shows a length warning that replaces
 * any earlier warning toast.
 */
package com.pelvazo.mdm.ui.register

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.pelvazo.mdm.R
import com.pelvazo.mdm.collectEvent
import com.pelvazo.mdm.databinding.FragmentRegisterBinding
import com.pelvazo.mdm.util.CustomLengthInputFilter
import com.pelvazo.mdm.util.ToastMessage
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference

@AndroidEntryPoint(Fragment::class)
class RegisterFragment : Hilt_RegisterFragment() {

    companion object {
        /**
         * The filter gets this limit and the warning text formats it too, so both always use the
         * same number.
         */
        private const val DEVICE_ID_MAX_LENGTH = 22
    }

    private val viewModel : RegisterViewModel by viewModels()
    private lateinit var binding : FragmentRegisterBinding
    /**
     * Holds the last warning toast so that the next warning can cancel it. It starts empty, so the
     * first cancel call does nothing.
     */
    private var currentToast : WeakReference<Toast?> = WeakReference(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        binding = FragmentRegisterBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The text is read at click time, so the view model gets whatever the field holds at that
        // moment.
        binding.btnEnter.setOnClickListener { viewModel.onEnterClick(binding.etDeviceId.text.toString()) }
        // D-pad right at the end of the text moves focus to the view below
        binding.etDeviceId.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener when {
                // Only key-down is handled. For example, with text "abc" and the cursor at 3,
                // focus moves down. With the cursor at 2, the key returns false and the field
                // moves the cursor as usual.
                event.action == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                        binding.etDeviceId.selectionEnd == binding.etDeviceId.text?.toString().orEmpty().length -> {
                    // If no view lies below, this returns false and the field handles the key
                    // itself.
                    binding.etDeviceId.focusSearch(View.FOCUS_DOWN)?.let {
                        it.requestFocus()
                        true
                    } ?: false
                }
                else -> false
            }
        }
        // The keyboard "done" action submits the device ID
        binding.etDeviceId.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    viewModel.onEnterClick(binding.etDeviceId.text.toString())
                    true
                }
                else -> false
            }
        }

        setObservers()

        // Assigning this array replaces any filters set earlier, such as from the layout.
        binding.etDeviceId.filters = arrayOf(
            CustomLengthInputFilter(DEVICE_ID_MAX_LENGTH) {
                val text = getString(R.string.device_id_cannot_be_longer_than, DEVICE_ID_MAX_LENGTH)
                // Cancelling the previous toast first stops repeated warnings from queuing one
                // after another.
                currentToast.get()?.cancel()
                val toast = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT)
                currentToast = WeakReference(toast)
                toast.show()
            }
        )
    }

    private fun setObservers() {
        viewModel.navigateToPermissions.collectEvent(viewLifecycleOwner) {
            navigateToPermissions()
        }
        viewModel.toast.collectEvent(viewLifecycleOwner) {
            showToast(it.text)
        }
    }

    private fun navigateToPermissions() {
        val action = RegisterFragmentDirections.navigateToPermissions()
        findNavController().navigate(action)
    }

    private fun showToast(toast: ToastMessage) {
        toast.showToast(requireContext())
    }

}
