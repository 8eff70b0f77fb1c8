/*
 * Drives the evaluation entry buttons of one chat session. updateEvaluateState, also run by
 * setEvaluationEnabled, reads the session's evaluation state and refreshes the enabled flag, icon
 * and text of every registered TextView. onEvaluateClick passes a chain of guards (debounce, SDK,
 * config, state, session open) and then either hands an EvaluationOpenEntry to an app-registered
 * listener (mode 2) or opens the built-in evaluation UI. evaluateState is shared between the two
 * paths: 0 means cannot evaluate, 2 means already evaluated, and any other value means evaluable.
 * Views added after the last refresh keep their old look until updateEvaluateState runs again.
 */
package com.qiyukf.unicorn.ui.evaluate.entry;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.nimlib.session.MessageStore;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.evaluation.EvaluationApi;
import com.qiyukf.unicorn.api.evaluation.entry.EvaluationOpenEntry;
import com.qiyukf.unicorn.data.SessionHelper;
import com.qiyukf.unicorn.model.SessionInfo;
import com.qiyukf.unicorn.protocol.attach.model.EvaluationConfig;
import com.qiyukf.unicorn.protocol.attach.notification.EvaluationAttachment;
import com.qiyukf.unicorn.manager.EvaluationConfigManager;
import com.qiyukf.unicorn.manager.UnicornSdkManager;
import com.qiyukf.unicorn.util.DensityUtil;
import com.qiyukf.unicorn.util.FragmentHelper;
import com.qiyukf.unicorn.util.ToastUtil2;
import com.qiyukf.unicorn.util.ViewUtil;
import com.qiyukf.unicorn.ui.evaluate.EvaluationDialog;

import java.util.ArrayList;
import java.util.List;

public final class EvaluationEntryController {

	/**
	 * Kept so the submit callback can close or re-enable the dialog; it is set to null after a
	 * successful submit.
	 */
	EvaluationDialog evaluateDialog;
	Fragment fragment;
	String sessionId;
	private boolean evaluationEnabled;
	// 0: 不可评价, 2: 已评价
	private int evaluateState = 0;
	/**
	 * Created on the first addEntryView; while null, refreshEntryViews does nothing.
	 */
	private List<TextView> entryViews;
	/**
	 * Time of the last accepted click, used for the 1000 ms debounce.
	 */
	private long lastClickTime=0L;

	public EvaluationEntryController(Fragment fragment, String sessionId) {
		this.fragment = fragment;
		this.sessionId = sessionId;
	}

	/**
	 * Does not refresh state or views; call updateEvaluateState afterwards to reflect the new
	 * session.
	 */
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final void addEntryView(TextView entryView) {
		if (entryViews == null) {
			entryViews = new ArrayList<TextView>();
		}
		entryViews.add(entryView);
	}

	public final void onEvaluateClick() {
		//两次点击之间时间太短，忽略本次点击
		if((System.currentTimeMillis() - lastClickTime) < 1000) {
			return;
		}
		// Stamped before the remaining guards, so even a click rejected below blocks clicks for
		// one second. Example: accepted at t=5000, a click at 5800 is ignored (800 < 1000), one at
		// 6000 passes.
		lastClickTime = System.currentTimeMillis();
		if (fragment == null) {
			return;
		}
		if (UnicornSdkManager.getInstance() == null
			|| UnicornSdkManager.getInstance().getEvaluationManager() == null) {
			ToastUtil2.showToast(R.string.ysf_state_cannot_evaluation);
			return;
		}
		EvaluationConfig evaluationConfig = EvaluationConfigManager.getEvaluationConfig(sessionId);
		if (evaluationConfig == null) {
			ToastUtil2.showToast(R.string.ysf_state_cannot_evaluation);
			return;
		}
		// State 0 is always refused; state 2 passes only when the config allows changing an
		// earlier evaluation; any other state continues.
		if (evaluateState == 0 || (evaluateState == 2 && !evaluationConfig.isModifiable())) {
			ToastUtil2.showToast(R.string.ysf_state_cannot_evaluation);
			return;
		}
		FragmentHelper.hideKeyboard(fragment);
		// Staff counts as online only when a session status exists with status 1. Otherwise an
		// open session, or a session record that exists and is not closed, still allows
		// evaluating.
		boolean isStaffOnline = UnicornSdkManager.getInstance().getSessionStatus(sessionId) != null && UnicornSdkManager.getInstance().getSessionStatus(sessionId).status == 1;
		if (!isStaffOnline) {
			SessionInfo sessionInfo = UnicornSdkManager.getInstance().getSessionInfo(sessionId);
			boolean isSessionOpen = sessionInfo != null && sessionInfo.open;
			if (!isSessionOpen) {
				boolean flag = false;
				if (UnicornSdkManager.getInstance().getSessionRecord(sessionId) != null) {
					flag = !UnicornSdkManager.getInstance().isSessionRecordClosed(sessionId);
				}
				if (!flag) {
					ToastUtil2.showToast(R.string.ysf_session_close_cannot_evaluation);
					return;
				}
			}
		}
		// Re-evaluation path: the earlier result is read from the stored evaluation message, and
		// without its EvaluationAttachment the click is refused.
		if (evaluateState == 2) {
			IMMessage message = MessageStore.queryMessage(SessionHelper.getEvaluationMessageId(sessionId));
			final EvaluationAttachment attachment = (message != null && (message
				.getAttachment() instanceof EvaluationAttachment)) ? (EvaluationAttachment) message.getAttachment() : null;
			if (attachment == null) {
				ToastUtil2.showToast(R.string.ysf_state_cannot_evaluation);
				return;
			}
			// Mode 2 sends the data to the app's own evaluation page through the registered
			// listener; without a listener only a toast is shown.
			if (evaluationConfig.getEvaluationMode() == 2) {
				if (EvaluationApi.getInstance().getOnEvaluationEventListener() != null) {
					EvaluationOpenEntry evaluationOpenEntry = new EvaluationOpenEntry();
					evaluationOpenEntry.setEvaluatorScenes(1);
					evaluationOpenEntry.setExchange(message.getSessionId());
					evaluationOpenEntry.setLastRemark(attachment.getLastRemark());
					evaluationOpenEntry.setLastSource(attachment.getLastSource());
					evaluationOpenEntry.setSessionId(attachment.getSessionId());
					evaluationOpenEntry.setEvaluationEntryList(
						evaluationConfig.getEvaluationEntryList());
					evaluationOpenEntry.setTitle(
						evaluationConfig.getTitle());
					evaluationOpenEntry.setType(evaluationConfig.getType());
					evaluationOpenEntry.setResolvedEnabled(
						evaluationConfig.getResolvedEnabled());
					evaluationOpenEntry.setResolvedRequired(
						evaluationConfig.getResolvedRequired());
					EvaluationApi.getInstance().getOnEvaluationEventListener()
						.onEvaluationMessageClick(evaluationOpenEntry, fragment.getActivity());
				} else {
					ToastUtil2.showToast(R.string.ysf_custom_evaluation_page);
				}
			} else {
				UnicornSdkManager.getInstance().getEvaluationManager().openEvaluation(fragment.getActivity(), message);
			}
		} else {
			// First-evaluation path: exchange is the local sessionId, while the entry's session id
			// comes from SessionHelper.getServerSessionId.
			if (evaluationConfig.getEvaluationMode() == 2) {
				if (EvaluationApi.getInstance().getOnEvaluationEventListener() != null) {
					EvaluationOpenEntry evaluationOpenEntry = new EvaluationOpenEntry();
					evaluationOpenEntry.setEvaluatorScenes(1);
					evaluationOpenEntry.setEvaluationEntryList(
						evaluationConfig.getEvaluationEntryList());
					evaluationOpenEntry.setType(evaluationConfig.getType());
					evaluationOpenEntry.setTitle(
						evaluationConfig.getTitle());
					evaluationOpenEntry.setExchange(sessionId);
					evaluationOpenEntry.setSessionId(
						SessionHelper.getServerSessionId(sessionId));
					evaluationOpenEntry.setResolvedEnabled(
						evaluationConfig.getResolvedEnabled());
					evaluationOpenEntry.setResolvedRequired(
						evaluationConfig.getResolvedRequired());
					EvaluationApi.getInstance().getOnEvaluationEventListener()
						.onEvaluationMessageClick(evaluationOpenEntry, fragment.getActivity());
				} else {
					ToastUtil2.showToast(R.string.ysf_custom_evaluation_page);
				}
			} else {
				if (fragment != null) {
					evaluateDialog = new EvaluationDialog(fragment.getContext(),
						sessionId, 1);
					// The dialog cannot be dismissed by touching outside it, so it closes through
					// the submit flow or an explicit cancel.
					evaluateDialog.setCanceledOnTouchOutside(false);
					evaluateDialog.setSubmitListener(new EvaluationDialog.SubmitListener() {
						@Override
						public void onSubmit(int evaluateScore, List<String> tags, String problemDescription, String sessionId2, int resloved, long duration) {
							if (fragment != null) {
								// Submit is disabled and progress shown while the request runs, so
								// a second tap cannot send it twice.
								evaluateDialog.setSubmitEnabled(false);
								evaluateDialog.showProgress(true);
								// Submits under the controller's current sessionId field.
								UnicornSdkManager.getInstance().getEvaluationManager().submitEvaluation(
									EvaluationEntryController.this.sessionId, evaluateScore, problemDescription,
									tags, resloved, new RequestCallbackWrapper<Void>() {
										@Override
										public void onResult(int code, Void result, Throwable exception) {
											// Code 200 closes the dialog and drops the reference.
											// On any other code the dialog is re-enabled with a
											// network-error toast, but only while it is still
											// showing.
											if (code == 200 && evaluateDialog != null) {
												evaluateDialog.cancel();
												evaluateDialog = null;
											} else if (code != 200
												&& evaluateDialog != null && evaluateDialog.isShowing()) {
												evaluateDialog.setSubmitEnabled(true);
												evaluateDialog.showProgress(false);
												ToastUtil2
													.showToastText(fragment.getString(R.string.ysf_network_error));
											}
										}
									});
							}
						}
					});
					evaluateDialog.show();
				}
			}
		}
	}

	public final void setEvaluationEnabled(boolean evaluationEnabled) {
		this.evaluationEnabled = evaluationEnabled;
		updateEvaluateState();
	}

	/**
	 * When evaluation is disabled the state is forced to 0, which disables every entry view.
	 */
	public final void updateEvaluateState() {
		if (evaluationEnabled) {
			evaluateState = SessionHelper.getEvaluationState(sessionId);
		} else {
			evaluateState = 0;
		}
		refreshEntryViews();
	}

	private void refreshEntryViews() {
		if (entryViews == null) {
			return;
		}
		for (TextView entryView : entryViews) {
			// Views are enabled for every state except 0, so state 2 stays tappable for viewing or
			// changing an earlier evaluation.
			ViewUtil.setEnabled(entryView, evaluateState != 0);
		}
		for (int i = 0; i < entryViews.size(); i++) {
			TextView entryView = entryViews.get(i);
			// With no fragment, resources cannot be read, so the loop stops after the enabled
			// flags were set and leaves icons and texts as they were.
			if (fragment == null) {
				return;
			}
			Drawable drawable;
			if (evaluateState == 2) {
				drawable = fragment.getResources().getDrawable(R.drawable.ysf_ic_evaluator_star_select);
				entryView.setText(R.string.ysf_already_evaluation_str);
			} else if (evaluateState == 0) {
				drawable = fragment.getResources().getDrawable(R.drawable.ysf_evaluation_star_complete_dark);
				entryView.setText(R.string.ysf_evaluation);
			} else {
				drawable = fragment.getResources().getDrawable(R.drawable.ysf_evaluation_star_enabled_dark1);
				entryView.setText(R.string.ysf_evaluation);
			}
			// setCompoundDrawables draws with the drawable's own bounds, so a 20dp square is set
			// first; without bounds the icon would not show.
			drawable.setBounds(0, 0, DensityUtil.dipToPx(20.0F), DensityUtil.dipToPx(20.0F));
			entryView.setCompoundDrawables(drawable, null, null, null);
		}
	}
}
