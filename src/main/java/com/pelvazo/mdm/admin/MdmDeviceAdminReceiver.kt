package com.pelvazo.mdm.admin

import android.app.admin.DeviceAdminReceiver

/**
 * The app's device-admin component (policies in xml/mdm_device_admin); the permission screen asks
 * the user to activate it.
 */
class MdmDeviceAdminReceiver : DeviceAdminReceiver()
