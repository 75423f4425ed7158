/*
 * Runs the screen where a user applies for a promotion account. It collects an avatar, a display
 * name, an introduction, a phone number with area code and SMS code, a real name, an ID number and
 * an ID photo. initView wires three LiveData observers on SubAccViewModel and every input
 * listener, and initData then fetches any existing application. That application's status picks
 * which of three panels is shown: the form, the waiting notice or the rejection notice. Picked
 * image paths and MIME types, the area code, the record id and the resubmit flag are shared
 * between listeners, and together they decide whether submitSubAcc or repeatSubmitSubAcc is
 * called.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kproduce.roundcorners.RoundImageView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.ixralio.base.common.BaseRightIconActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.yiang.phoneareacode.AreaCodeModel
import com.yiang.phoneareacode.SelectPhoneCode
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.CropConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.net.NetUtils
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_submit_subacc.*

class SubmitSubAccActivity : BaseRightIconActivity() {
    // Assigned in initView, and initData and the click handlers use it, so it must be set before
    // either of them runs.
    lateinit var subAccViewModel: SubAccViewModel
    // Local path of the chosen avatar, where empty means none has been chosen. A GIF keeps its
    // original path and any other image uses the cropped file.
    var avatarPath = ""
    // MIME type uploaded with the avatar; it stays image/png until an image is picked.
    var avatarType = "image/png"
    // Uncropped path of the ID photo, taken from either the gallery or the camera; empty counts as
    // missing in justifyInfoIsFull.
    var idPath = ""
    var idType = "image/png"
    // Built in initView but started only after a send-code request succeeds, and cancelled in
    // onDestroy.
    private var codeGetTimer: CountDownTimer? = null
    // Dialing code without the plus sign. onActivityResult replaces it with the area picker's
    // choice, and it is sent with both the code request and the submission.
    var currentCode = "86"
    private var areaType = 0
    private var isCanNext = 0

    // Id of the existing application from the detail response, passed only to repeatSubmitSubAcc;
    // it stays 0 if no detail with data has arrived.
    var id_2 = 0
    // 1 once the user chose to resubmit after a rejected application
    var isRepeatSubmit = 0

    override fun setRes() {
        setRes(R.layout.activity_submit_subacc)
    }

    override fun initView() {
        titlebar_title.text = "申请推广号"
        titlebar_righticon.setImageResource(R.mipmap.icon_question_24)
        // The provider is scoped to this activity, so the same view model and its LiveData survive
        // a configuration change.
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        // On code 2000 the application is pending, so only the waiting panel is shown; any other
        // code just shows the server message and leaves the form as it is.
        subAccViewModel.submitSubAcc.observe(this, Observer { data ->
            if (data.code == 2000) {
                // Records in the default MMKV store that an application is now pending.
                MMKV.defaultMMKV().encode("pubacc_state", 1)
                submit_subacc_fail.hide()
                submit_subacc_frame.hide()
                submit_subacc_waiting.show()
            } else {
                toast(data.message)
            }
        })
        subAccViewModel.submitSubAccSendCode.observe(this, Observer { data ->
            if (data.code == 2000) {
                // The countdown starts only once the server confirms the send. A failure leaves
                // the label unchanged, so the button can be tapped again right away.
                codeGetTimer?.start()
            } else {
                toast(data.message)
            }
        })
        // Checks run in a fixed order. Code 2002 shows the empty form. Any other non-2000 code, or
        // a missing payload, shows the message. Only then is the status read, and a status outside
        // 0 to 3 changes nothing on screen.
        subAccViewModel.submitSubAccDetail.observe(this, Observer { data ->
            if (data.code != null && data.code == 2002) {
                submit_subacc_fail.hide()
                submit_subacc_waiting.hide()
                submit_subacc_frame.show()
                return@Observer
            }
            if (data.code == null || data.code != 2000) {
                toast(data.message)
                return@Observer
            }
            if (data.data == null) {
                toast(data.message)
                return@Observer
            }
            // Saved before the status is read, so a resubmission after a rejection targets this
            // same record.
            id_2 = data.data.id
            if (data.data.status == null || data.data.status != 0) {
                if (data.data.status == null || data.data.status != 2) {
                    if (data.data.status == null || data.data.status != 1) {
                        // Status 3, like status 1 below, opens SubAccDetailActivity on top of this
                        // screen instead of switching panels here.
                        if (data.data.status != null && data.data.status == 3) {
                            startActivity(
                                Intent(
                                    this@SubmitSubAccActivity,
                                    SubAccDetailActivity::class.java
                                )
                            )
                        }
                    } else {
                        startActivity(
                            Intent(
                                this@SubmitSubAccActivity,
                                SubAccDetailActivity::class.java
                            )
                        )
                    }
                } else {
                    // Status 2 means rejected: the server's refusal text is shown in the fail
                    // panel together with a resubmit button.
                    submit_subacc_frame.hide()
                    submit_subacc_waiting.hide()
                    subacc_fail_reason.text = data.data.refuseText
                    // This button is wired only on a rejection. Tapping it sets isRepeatSubmit so
                    // the confirm dialog calls repeatSubmitSubAcc with id_2. The form is not
                    // prefilled, so every field has to be entered again.
                    this.repeat_submit.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            isRepeatSubmit = 1
                            submit_subacc_fail.hide()
                            submit_subacc_waiting.hide()
                            submit_subacc_frame.show()
                        }
                    })
                    submit_subacc_fail.show()
                }
            } else {
                // Status 0 means the application is still under review, so only the waiting panel
                // is visible.
                submit_subacc_fail.hide()
                submit_subacc_frame.hide()
                submit_subacc_waiting.show()
            }
        })
        // The total is 60010 ms with 1000 ms ticks. The first tick gives 60010 / 1000 = 60 and
        // shows "60s". A later tick under 1000 ms integer-divides to 0 and shows the resend label.
        codeGetTimer = object : CountDownTimer(60010, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val second = (millisUntilFinished / 1000).toInt()
                if (second != 0) {
                    // Every branch yields the plain number as text, so 5 shows as "5s" and 45 as
                    // "45s".
                    val showTxt: String = if (second < 10) {
                        "" + second
                    } else {
                        if (second == 60) {
                            "60"
                        } else {
                            "" + second
                        }
                    }
                    // The trailing "s" is what the getcode_btn click handler looks for to refuse
                    // another send while the countdown runs.
                    getcode_btn.text = "${showTxt}s"
                } else {
                    getcode_btn.text = "重新发送"
                }
            }

            override fun onFinish() {
                // The resend label holds no letter "s", so once it is restored getcode_btn accepts
                // taps again.
                getcode_btn.text = "重新发送"
            }
        }
        // Needs storage permission first. When it is granted, the picker crops to 1:1. When it is
        // denied, the avatar is cleared and the camera placeholder is restored.
        subacc_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                RxPermissions(this@SubmitSubAccActivity).request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(object : Consumer<Boolean> {
                    override fun accept(b: Boolean) {
                        if (b) {
                            ImagePicker
                                .withMulti(WXImgPickerPresenter())
                                .mimeTypes(MimeType.ofImage())
                                .setColumnCount(4)
                                .showCamera(true)
                                .setSelectMode(0)
                                .setCropRatio(1, 1)
                                .crop(this@SubmitSubAccActivity, object : OnImagePickCompleteListener {
                                    override fun onImagePickComplete(list: ArrayList<ImageItem>) {
                                        // An empty result, such as a cancelled picker, leaves the
                                        // previous avatar and path untouched.
                                        if (list.size > 0) {
                                            // A GIF is uploaded from its original uncropped path,
                                            // and every other type uses the crop output.
                                            if ("image/gif" == list[0].mimeType) {
                                                avatarPath = list[0].path
                                            } else {
                                                avatarPath = list[0]!!.cropUrl
                                            }
                                            avatarType = list[0].mimeType
                                            // The preview uses a circle-crop transform, so the
                                            // thumbnail appears round whatever the aspect of the
                                            // file.
                                            Glide
                                                .with(this@SubmitSubAccActivity)
                                                .load(avatarPath)
                                                .apply(RequestOptions.circleCropTransform())
                                                .skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(subacc_avatar)
                                            // Re-evaluated here because picking an image changes
                                            // no text field, so no TextWatcher would fire.
                                            justifyInfoIsFull()
                                        }
                                    }
                                })
                        } else {
                            avatarPath = ""
                            subacc_avatar.setImageResource(R.mipmap.icon_camera_oral_77)
                        }
                    }
                })

            }
        })
        // Each TextWatcher below re-checks completeness on every keystroke, so the button colour
        // tracks the form live.
        subacc_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                justifyInfoIsFull()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        subacc_introduce.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                justifyInfoIsFull()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The chosen area code comes back through onActivityResult rather than through a callback
        // here.
        subacc_zone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showCountryList()
            }
        })
        subacc_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                justifyInfoIsFull()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        subacc_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                justifyInfoIsFull()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        getcode_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // a countdown label such as "59s" means a code was just sent
                if (getcode_btn.text.toString().contains("s")) return
                // The blank check trims spaces, but the untrimmed text is what gets sent.
                if (subacc_phone.text.toString().trim()
                        .isEmpty()) return
                // Sends the current area code and phone; the countdown is started by the
                // submitSubAccSendCode observer, not here.
                subAccViewModel.submitSubAccSendCode(currentCode, subacc_phone.text.toString())
            }
        })
        subacc_truename.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                justifyInfoIsFull()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        subacc_idcard.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                justifyInfoIsFull()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        (this.subacc_idphoto as RoundImageView).setOnClickListener(object : View.OnClickListener {
            // Offers a bottom list where position 0 picks from the gallery and position 1 takes a
            // photo.
            override fun onClick(view: View) {
                XPopup.Builder(this@SubmitSubAccActivity)
                    .asBottomList(
                        "请选择上传方式", arrayOf("从相册获取", "拍照"),
                        object : OnSelectListener {
                            override fun onSelect(position: Int, text: String) {
                                if (position == 0) {
                                    // The gallery path needs storage permission only. If it is
                                    // denied, a toast appears and idPath keeps its old value.
                                    RxPermissions(this@SubmitSubAccActivity).request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ).subscribe(object : Consumer<Boolean> {
                                        override fun accept(b: Boolean) {
                                            if (!b) {
                                                showToastMsg("图片选择需要读写手机存储哦，否则无法选择相册图片哦")
                                            } else {
                                                //显示选择页面
                                                ImagePicker
                                                    .withMulti(WXImgPickerPresenter())
                                                    .mimeTypes(MimeType.ofImage())
                                                    .setMaxCount(1)
                                                    .setColumnCount(4)
                                                    .showCamera(true)
                                                    .setSelectMode(0)
                                                    .pick(this@SubmitSubAccActivity, object : OnImagePickCompleteListener {
                                                        // Single selection without cropping, so idPath is
                                                        // the original file path.
                                                        override fun onImagePickComplete(list: ArrayList<ImageItem>?) {
                                                            if (list != null && list.size > 0) {
                                                                idPath = list[0].path
                                                                idType = list[0].mimeType
                                                                Glide.with(this@SubmitSubAccActivity).load(idPath).into(
                                                                    this@SubmitSubAccActivity.subacc_idphoto as RoundImageView)
                                                                justifyInfoIsFull()
                                                            }
                                                        }
                                                    })
                                            }
                                        }

                                    })
                                } else if (position == 1) {
                                    // Both permissions are requested together, and the Boolean is
                                    // true only if every one was granted.
                                    RxPermissions(this@SubmitSubAccActivity).request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                    ).subscribe(object : Consumer<Boolean> {
                                        override fun accept(b: Boolean) {
                                            if (!b) {
                                                showToastMsg("需要读写手机存储和拍照权限哦")
                                            } else {
                                                val cropConfig: CropConfig = CropConfig()
                                                cropConfig.setCircle(false)
                                                // The captured photo feeds idPath and idType the
                                                // same way a gallery pick does, then completeness is
                                                // re-checked.
                                                ImagePicker.takePhoto(this@SubmitSubAccActivity, null, true, object :
                                                    OnImagePickCompleteListener {
                                                    override fun onImagePickComplete(list: java.util.ArrayList<ImageItem>?) {
                                                        if (list != null && list.size > 0 && list[0] != null) {
                                                            val img_url: String = list[0].path
                                                            idPath = list[0].path
                                                            idType = list[0].mimeType
                                                            Glide.with(this@SubmitSubAccActivity).load(img_url).into(
                                                                this@SubmitSubAccActivity.subacc_idphoto as RoundImageView)
                                                            justifyInfoIsFull()
                                                        }
                                                    }
                                                })
                                            }
                                        }

                                    })
                                }
                            }
                        }).show()
            }
        })
        // Completeness is checked first, then the real name and ID number are validated through
        // StringUtil. Only the dialog's sure() actually sends anything.
        subacc_submitbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Besides gating the submission, this call also refreshes the button colour.
                if (justifyInfoIsFull()) {
                    if (!StringUtil.isLegalName(subacc_truename.text.toString())) {
                        showToastMsg("姓名不合法")
                        return
                    }
                    if (!StringUtil.isLegalId(subacc_idcard.text.toString())) {
                        showToastMsg("身份证不合法")
                        return
                    }
                    XPopup.Builder(this@SubmitSubAccActivity)
                        .asCustom(CommonSecSureDialog(this@SubmitSubAccActivity,
                            "请确认填写的推广号信息准确无误，\n\n审核通过后无法修改！", object : CommonSecSureDialog.ClickListener {
                                override fun sure() {
                                    // Resubmission reuses every field of a new submission and adds
                                    // id_2 in front.
                                    if (isRepeatSubmit == 1) {
                                        subAccViewModel.repeatSubmitSubAcc(
                                            id_2,
                                            avatarPath,
                                            avatarType,
                                            subacc_name.text.toString(),
                                            subacc_introduce.text.toString(),
                                            currentCode,
                                            subacc_phone.text.toString(),
                                            subacc_code.text.toString(),
                                            subacc_truename.text.toString(),
                                            subacc_idcard.text.toString(),
                                            idPath,
                                            idType
                                        )
                                    } else {
                                        subAccViewModel.submitSubAcc(
                                            avatarPath,
                                            avatarType,
                                            subacc_name.text.toString(),
                                            subacc_introduce.text.toString(),
                                            currentCode,
                                            subacc_phone.text.toString(),
                                            subacc_code.text.toString(),
                                            subacc_truename.text.toString(),
                                            subacc_idcard.text.toString(),
                                            idPath,
                                            idType
                                        )
                                    }
                                }

                                // Cancelling only closes the dialog; the form and its picked
                                // images stay as entered.
                                override fun cancel() {}
                            }, null, "取消", "确认")).show()
                } else {
                    showToastMsg("信息不完善")
                }
            }
        })
    }

    // Offline, it shows network_container with a retry button that calls initData again, which
    // re-checks connectivity. Online, it hides the container and requests the application detail.
    override fun initData() {
        if (!NetUtils.isNetworkAvailable(AppContext.mContext)) {
            repeat_connect.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    initData()
                }
            })
            network_container.show()
        } else {
            network_container.hide()
            subAccViewModel.getSubAccDetail(1, 0)
        }
    }

    // The question icon in the title bar opens HowUserSpreadActivity.
    override fun rightClick() {
        startActivity(Intent(this, HowUserSpreadActivity::class.java))
    }

    // Returns true only when both image paths are set and all six text fields are non-blank after
    // trimming. A name of only spaces trims to "" and fails. Only presence is checked, and format
    // is checked at submit. Dark green marks a complete form and pale green an incomplete one.
    fun justifyInfoIsFull(): Boolean {
        if (avatarPath != "" && idPath != ""
            && subacc_name.text.toString().trim() != ""
            && subacc_introduce.text.toString().trim() != ""
            && subacc_phone.text.toString().trim() != ""
            && subacc_code.text.toString().trim() != ""
            && subacc_truename.text.toString().trim() != ""
            && subacc_idcard.text.toString().trim() != ""
        ) {
            subacc_submitbtn.setBackgroundColor(Color.parseColor("#0AC257"))
            return true
        }
        subacc_submitbtn.setBackgroundColor(Color.parseColor("#B6FBD3"))
        return false
    }

    // The picker reports its result through onActivityResult under the "AreaCodeModel" extra.
    private fun showCountryList() {
        SelectPhoneCode.with(this)
            .setTitle("选择地区")
            .setStickHeaderColor("#FFFFFF")
            .setTitleBgColor("#FFFFFF")
            .setTitleTextColor("#333333")
            .select()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that carries data reaches this check, so the safe cast filters out other
        // results.
        if (resultCode != RESULT_CANCELED && data != null) {
            // Any result carrying data is read here, whatever the request code. A result without
            // the area-code picker's extra is ignored.
            val model = data.getSerializableExtra("AreaCodeModel") as? AreaCodeModel ?: return
            // For example, a tel of "852" gives a label of "+852", while "852" alone is what gets
            // sent.
            currentCode = model.tel
            subacc_zone.text = "+$currentCode"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that no tick writes to getcode_btn after the activity is
        // destroyed.
        codeGetTimer?.cancel()
    }
}
