/*
 * Turns the camera flash into a torch by one of two paths, chosen by the caller through
 * isCamera2Supported. On API 21 and up, openCamera first finds a non-front camera with a flash
 * (findCamera). It then opens that camera asynchronously, builds a capture session on a dummy
 * surface (createSession), and sends a repeating request with FLASH_MODE_TORCH. torchOn becomes
 * true only in onConfigured, and closing the device turns the torch off. Below API 21,
 * toggleLegacyTorch flips the flash mode in the old Camera parameters. setContext must come first,
 * because the permission check and the camera service lookup both use the context.
 */
package com.norsadex.digital.timer.flash;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:Camera控制Flash
 */
public class FlashController {
    /**
     * Created on the first getInstance call and shared by every caller, so camera state lives
     * across screens.
     */
    private static FlashController instance;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private Context context;
    /**
     * Stays null until findCamera accepts a camera. openCamera does nothing while it is null.
     */
    private String cameraId = null;
    /**
     * Holds the flash result for the last camera findCamera examined, not necessarily the chosen
     * one.
     */
    private boolean flashAvailable = false;
    //是否开启闪光灯
    private boolean torchOn = false;
    /**
     * Guards only the legacy path, so concurrent toggles cannot interleave reading and writing the
     * Camera parameters.
     */
    private final Object lock = new Object();

    public static FlashController getInstance() {
        if (instance == null) {
            instance = new FlashController();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isCamera2Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 通过旧版Camera切换闪光灯
     *
     * @return 是否开启闪光灯
     */
    public boolean toggleLegacyTorch() {
        // The legacy Camera is opened once at index 0 and kept in the field, so later toggles
        // change the same instance.
        synchronized (lock) {
            if (camera == null) {
                camera = Camera.open(0);
            }

            Camera.Parameters camParam = camera.getParameters();
            List<String> flashModeList = camParam.getSupportedFlashModes();

            // A null list means the camera reports no flash modes, so the torch is reported as
            // off.
            if (flashModeList == null) {
                //不支持闪光灯，直接返回
                return false;
            }

            String flashMode = camParam.getFlashMode();

            // Any mode other than torch counts as off and is switched to torch, where the camera
            // has that mode.
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                if (flashModeList.contains(Camera.Parameters.FLASH_MODE_TORCH)) { // turn on
                    camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(camParam);
                    return true;
                }
            } else if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                //关闭闪光灯
                if (flashModeList.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(camParam);
                }
                // This branch runs only when the mode is already torch. The flash is set off if
                // the camera lists that mode, and false reports the torch off.
                return false;
            }
        }
        // Reached when the torch is off and the camera does not list torch mode, so it stays off.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void findCamera() {
        // The camera service is looked up lazily, which is why context must already be set.
        if (cameraManager == null) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }

        if (cameraManager == null) {
            return;
        }

        try {
            // For ids ["0","1"], where "0" is back-facing with a flash, the loop stops at "0" and
            // "1" is never examined.
            String[] ids = cameraManager.getCameraIdList();
            for (String id : ids) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer cameraLensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // skip front-facing cameras
                if (cameraLensFacing != null && CameraMetadata.LENS_FACING_FRONT == cameraLensFacing) {
                    continue;
                }

                /*
                 * This can happen if the device doesn't return information about its camera
                 */
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }

                // A camera without a flash unit (FLASH_INFO_AVAILABLE false or null) is skipped.
                flashAvailable = Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
                if (!flashAvailable) {
                    continue;
                }
                // The first non-front camera with a stream map and a flash wins. A camera with no
                // lens-facing value is not skipped.
                cameraId = id;
                break;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createSession() {
        // A capture session needs at least one output surface, even though the frames are never
        // shown. A SurfaceTexture with texture name 0 and a 1280×720 buffer supplies that target.
        surfaceTexture = new SurfaceTexture(0, false);
        surfaceTexture.setDefaultBufferSize(1280, 720);
        surface = new Surface(surfaceTexture);

        ArrayList<Surface> list = new ArrayList<>(1);
        list.add(surface);
        try {
            // sessionCallback receives onConfigured. The null handler means callbacks run on the
            // calling thread's Looper.
            cameraDevice.createCaptureSession(list, sessionCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void openCamera() {
        // Without the CAMERA permission it returns silently, and torchOn stays false.
        if (ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // findCamera runs only while cameraManager is null. Once the manager is set, a null
        // cameraId is not searched for again.
        if (cameraManager == null) findCamera();
        if (cameraManager == null) {
            return;
        }
        if (cameraId == null) {
            return;
        }

        try {
            // Opening is asynchronous: onOpened stores the device and chains createSession, so the
            // torch lights only after both callbacks. onDisconnected and onError do nothing.
            cameraManager.openCamera(cameraId,
                    new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(@NonNull CameraDevice camera) {
                            FlashController.this.cameraDevice = camera;
                            createSession();
                        }

                        @Override
                        public void onDisconnected(@NonNull CameraDevice camera) {

                        }

                        @Override
                        public void onError(@NonNull CameraDevice camera, int error) {

                        }
                    },
                    null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private final CameraCaptureSession.StateCallback sessionCallback =
            new CameraCaptureSession.StateCallback() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    try {
                        CaptureRequest.Builder captureRequestBuilder =
                                cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        // A preview template with FLASH_MODE_TORCH keeps the flash lit
                        // continuously instead of firing it for a capture.
                        captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                        captureRequestBuilder.addTarget(surface);
                        // Repeated, so the torch stays lit after the first frame.
                        session.setRepeatingRequest(captureRequestBuilder.build(), null, null);

                        // Set only after the repeating request is accepted, so a failed open or
                        // session leaves torchOn false.
                        torchOn = true;
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {

                }
            };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void closeCamera() {
        // Closing the device ends its session and the torch. The surface and texture are left for
        // release() to free.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
            torchOn = false;
        }
    }

    /**
     * Returns true as soon as opening is requested, while torchOn flips only later in
     * onConfigured. So the return value says what was asked for, not the confirmed state.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean toggleTorch() {
        if (torchOn) {
            closeCamera();
            return false;
        } else {
            openCamera();
            return true;
        }
    }

    //========Camera 1.0===================
    private Camera camera;
    //========Camera 2.0===================
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void release(){
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
            torchOn = false;
        }

        if (surfaceTexture != null) {
            try {
                surfaceTexture.release();
            } catch (Exception e) {
            }
            surfaceTexture = null;
        }

        if (surface != null) {
            try {
                surface.release();
            } catch (Exception e) {
            }
            surface = null;
        }
    }

}
