package lanralia.com.wrappersdk.classes;

/**
 * A card reader the merchant chose: its Bluetooth address, name and type.
 */
public class WSDevice {
	/**
	 * This is a plain holder: no value is checked, so the address may be null or in any form until
	 * it is set.
	 */
	private String deviceAddress, deviceName, deviceType;

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
