/*
 * Shows a CameraX preview and passes camera frames to an ML Kit scanner limited to QR codes,
 * storing the first valid code as the appliance address and installation token. initView calls
 * setupCamera, which observes the camera provider from CameraViewModel; each provider emission
 * binds the preview and then the analysis use case, unbinding any earlier ones. Frames are
 * analysed one at a time on cameraExecutor, and each frame is closed once the scanner finishes.
 * onScanned parses the barcode text as JSON, saves "appliance_url" and "installation_token" and
 * calls mListener.onQrScanned, and isQRAlreadyFound limits that to the first valid code.
 */
package com.jalbenex.android.ui.fragments

import android.media.MediaPlayer
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.jalbenex.android.Database.ConfigurationHelper
import com.jalbenex.android.Helpers.JalbeNexLogger
import com.jalbenex.android.R
import com.jalbenex.android.application.App
import com.jalbenex.android.ui.viewModels.CameraViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FragmentQR : BaseFragment() {
    companion object {
        private const val TAG = "FragmentQRCameraX"

        /**
         * Long side divided by short side: 4/3 is about 1.333 and 16/9 about 1.778.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    private var previewView: PreviewView? = null
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var cameraSelector: CameraSelector? = null
    /**
     * Set after the first valid code is saved; nothing in this class resets it, so later scans
     * only beep and log.
     */
    private var isQRAlreadyFound : Boolean = false
    private var barcodeScanner: BarcodeScanner? = null
    // One analysis thread for every bind, shut down with the fragment.
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun getScreenAspectRatio(): Int {
        val outMetrics = DisplayMetrics()
        // With no view or display the metrics stay 0 by 0; aspectRatio then divides 0.0 by 0, gets
        // NaN, both comparisons fail and 16:9 is chosen.
        previewView?.display?.getRealMetrics(outMetrics)
        return aspectRatio(outMetrics.widthPixels, outMetrics.heightPixels)
    }

    private fun aspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter makes the result the same in portrait and
        // landscape. For 1080 by 2340 the ratio is 2.167, which is 0.833 from 4:3 and 0.389 from
        // 16:9, so 16:9 is returned; a tie picks 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_qrscan, container, false)
        registerOnBackPressed()

        previewView = view.findViewById(R.id.preview_view)
        setListeners(view)
        // Binding waits for the provider; nothing is bound until the view model's LiveData emits.
        setupCamera()

        return view
    }

    private fun setListeners(view: View) {
        view.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
    }

    private fun setupCamera() {
        val cameraSelector: CameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        this.cameraSelector = cameraSelector

        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(App.getInstance())
        val cameraXViewModel = ViewModelProvider(this, viewModelFactory)
            .get(CameraViewModel::class.java)

        // Each emission replaces the stored provider and rebinds both use cases.
        cameraXViewModel.processCameraProvider.observe(this, {
            provider -> cameraProvider = provider
            bindCameraUseCases()
        })
    }

    private fun bindCameraUseCases() {
        bindPreviewUseCase()
        bindAnalyseUseCase()
    }

    private fun bindPreviewUseCase() {
        // Without a provider there is nothing to bind to, so the call does nothing.
        if (cameraProvider == null) {
            return
        }
        // The previous preview is unbound before a new one is built, so rebinding never leaves two
        // previews attached.
        if (previewUseCase != null) {
            cameraProvider!!.unbind(previewUseCase)
        }

        val builder = Preview.Builder()
            .setTargetAspectRatio(getScreenAspectRatio())
            .setTargetRotation(previewView!!.display.rotation)

        previewUseCase = builder.build()
        previewUseCase!!.setSurfaceProvider(previewView!!.surfaceProvider)

        // A binding failure is logged and leaves the preview unbound.
        try {
            // Binding to the fragment lifecycle starts and stops the camera with it.
            cameraProvider!!.bindToLifecycle(this, cameraSelector!!, previewUseCase)
        } catch (illegalStateException: IllegalStateException) {
            JalbeNexLogger.addException(illegalStateException)
        } catch (illegalArgumentException: IllegalArgumentException) {
            JalbeNexLogger.addException(illegalArgumentException)
        }
    }

    private fun bindAnalyseUseCase() {
        if (cameraProvider == null) {
            return
        }
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        // A new scanner client is created on every bind, restricted to QR codes; the previous one
        // is closed.
        barcodeScanner?.close()
        val barcodeScanner = BarcodeScanning.getClient(options)
        this.barcodeScanner = barcodeScanner

        if (analysisUseCase != null) {
            cameraProvider!!.unbind(analysisUseCase)
        }

        val builder = ImageAnalysis.Builder()
            .setTargetAspectRatio(getScreenAspectRatio())
            .setTargetRotation(previewView!!.display.rotation)

        analysisUseCase = builder.build()

        // The single-thread executor analyzes frames one at a time.
        analysisUseCase?.setAnalyzer(
            cameraExecutor,
            ImageAnalysis.Analyzer { imageProxy ->
                processImageProxy(barcodeScanner, imageProxy)
            }
        )

        try {
            // If this bind fails the exception is logged and no frames reach the scanner.
            cameraProvider!!.bindToLifecycle(this, cameraSelector!!, analysisUseCase!!)
        } catch (illegalStateException: IllegalStateException) {
            JalbeNexLogger.addException(illegalStateException)
        } catch (illegalArgumentException: IllegalArgumentException) {
            JalbeNexLogger.addException(illegalArgumentException)
        }
    }

    private fun processImageProxy(barcodeScanner: BarcodeScanner, imageProxy: ImageProxy) {
        val inputImage = InputImage.fromMediaImage(imageProxy.image!!, imageProxy.imageInfo.rotationDegrees)

        // process() is asynchronous; closing the frame in the complete listener releases it after
        // success and failure alike, and CameraX delivers no further frames to the analyzer until
        // it is closed.
        barcodeScanner.process(inputImage)
            .addOnSuccessListener() { barcodes ->
                barcodes.forEach { onScanned(it) }
            }
            .addOnFailureListener() { JalbeNexLogger.addLog(TAG, it.message) }
            .addOnCompleteListener() {
                imageProxy.close()
            }
    }

    private fun onScanned(barcode: Barcode) {
        // The beep plays for every detected barcode before parsing, including codes that fail to
        // parse and repeats after the first valid one.
        playBeep()
        try {
            // Text such as {"ipAddress":"a","token":"b"} fills both fields; malformed JSON makes
            // Gson throw a JsonSyntaxException, a subclass of JsonParseException, which the catch
            // below handles.
            val qrClass: QRClass? = Gson().fromJson(barcode.displayValue, QRClass::class.java)
            // Gson leaves a missing key null.
            if (qrClass == null || qrClass.ipAddress == null || qrClass.token == null) {
                throw JsonParseException("address or token missing")
            }
            // One frame can hold several codes and frames keep arriving, so only the first valid
            // code is stored and reported.
            if(!isQRAlreadyFound) {
                // The barcode carries the installation token, so only the appliance address is logged
                JalbeNexLogger.addLog(TAG, "onScanned: Barcode: ${qrClass.ipAddress}")
                val configurationHelper = ConfigurationHelper.getInstance()

                // The address is stored under appliance_url, the same key SilentRegistrationHelper
                // reads for its log lines.
                configurationHelper.addConfiguration(
                    "appliance_url",
                    qrClass.ipAddress
                )

                configurationHelper.addConfiguration(
                    "installation_token",
                    qrClass.token
                )

                // The listener is called only after both values are stored.
                mListener.onQrScanned()

                isQRAlreadyFound = true;
            }
        } catch (e: JsonParseException) {
            JalbeNexLogger.addLog(TAG, "Barcode is not in the correct format ${barcode.displayValue}")
        }
    }

    // beep sound
    private fun playBeep() {
        JalbeNexLogger.addLog(TAG, "playBeep: ")
        // A fresh player is made on every call, so beeps from quick successive scans can overlap.
        var mp = MediaPlayer()
        try {
            if (mp.isPlaying) {
                mp.stop()
                mp.release()
                mp = MediaPlayer()
            }
            val descriptor = requireActivity().assets.openFd("beep.mp3")
            mp.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            // The descriptor may be closed as soon as setDataSource returns.
            descriptor.close()
            mp.prepare()
            mp.setVolume(1f, 1f)
            // Each beep has its own player, released once it has played.
            mp.setOnCompletionListener { it.release() }
            mp.start()
        } catch (e: Exception) {
            JalbeNexLogger.addException(e)
            // Any failure, including a detached fragment making requireActivity throw, releases
            // the player here.
            mp.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeScanner?.close()
        // shutdown() lets a frame already being analysed finish but accepts no new tasks.
        cameraExecutor.shutdown()
    }

    override fun onBackPressed() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun getLogTag(): String {
        return TAG
    }

    override fun showBottomNavigation(): Boolean {
        return false
    }

    override fun getActionBarTitle(): Int {
        return R.string.empty
    }

    override fun showActionBar(): Boolean {
        return false
    }

    override fun displayHomeAsUpEnabled(): Boolean {
        return false
    }

    /**
     * Both fields are nullable so missing keys can be detected after parsing.
     */
    data class QRClass(val ipAddress: String?, val token: String?)

}
