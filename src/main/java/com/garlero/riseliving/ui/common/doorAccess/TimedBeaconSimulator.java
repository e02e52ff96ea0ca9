/*
 * Feeds the AltBeacon simulator hook through getBeacons, which hands out the live list object
 * rather than a snapshot. The two create methods fill that list, either all at once or one beacon
 * per scheduled tick on a background thread. Both do nothing when USE_SIMULATED_BEACONS is false.
 */
package com.garlero.riseliving.ui.common.doorAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.AltBeacon;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.simulator.BeaconSimulator;

/**
 * Simulates a set of beacons for manual testing of code that works with
 * lists of beacons. In timed mode the set starts out empty, one beacon is
 * added every 10 seconds, and once all of them have appeared the set is
 * cleared and the schedule stops.
 */
public class TimedBeaconSimulator implements BeaconSimulator {
	protected static final String TAG = "TimedBeaconSimulator";
	/**
	 * This flag is public and mutable, and it is checked only at the start of each create method,
	 * so clearing it later does not stop a schedule that is already running.
	 */
	public boolean USE_SIMULATED_BEACONS = true;
	private List<Beacon> beacons;
	private ScheduledExecutorService scheduleTaskExecutor;

	@Override
	public List<Beacon> getBeacons() {
		return beacons;
	}

	/**
	 * Starting with an empty list means getBeacons returns an empty list, not null, before any
	 * create method runs.
	 */
	public TimedBeaconSimulator() {
		beacons = new ArrayList<>();
	}

	/**
	 * Appends four beacons that share one id1 and have rssi and txPower of -55 to whatever the
	 * list already holds, so calling this twice leaves eight entries.
	 */
	public void createBasicSimulatedBeacons() {
		if (USE_SIMULATED_BEACONS) {
			Beacon beacon1 = new AltBeacon.Builder().setId1("571F6C60-9DB1-28C4-5E05-701A571F6C60").setId2("18").setId3("9").setRssi(-55).setTxPower(-55).build();
			Beacon beacon = new AltBeacon.Builder().setId1("571F6C60-9DB1-28C4-5E05-701A571F6C60").setId2("10").setId3("15").setRssi(-55).setTxPower(-55).build();
			Beacon beacon2 = new AltBeacon.Builder().setId1("571F6C60-9DB1-28C4-5E05-701A571F6C60").setId2("1").setId3("11").setRssi(-55).setTxPower(-55).build();
			Beacon beacon3 = new AltBeacon.Builder().setId1("571F6C60-9DB1-28C4-5E05-701A571F6C60").setId2("7").setId3("9").setRssi(-55).setTxPower(-55).build();

			beacons.add(beacon1);
			beacons.add(beacon);
			beacons.add(beacon2);
			beacons.add(beacon3);
		}
	}

	public void createTimedSimulatedBeacons() {
		if (USE_SIMULATED_BEACONS) {
			// The list is replaced rather than cleared, so a caller that kept an earlier
			// getBeacons result goes on reading the old list.
			beacons = new ArrayList<>();
			 Beacon beacon1 = new AltBeacon.Builder().setId1("571F6C60-9DB1-28C4-5E05-701A571F6C60")
				.setId2("18").setId3("9").setRssi(-55).setTxPower(-55).build();
			Beacon beacon = new AltBeacon.Builder().setId1("571F6C60-9DB1-28C4-5E05-701A571F6C60")
				.setId2("10").setId3("15").setRssi(-55).setTxPower(-55).build();
			 Beacon beacon2 = new AltBeacon.Builder().setId1("CF7E1C79-43E9-44FF-886F-1D1F7DA6997A")
				.setId2("1").setId3("3").setRssi(-55).setTxPower(-55).build();
			 Beacon beacon3 = new AltBeacon.Builder().setId1("DF7E1C79-43E9-44FF-886F-1D1F7DA6997A")
				.setId2("1").setId3("4").setRssi(-55).setTxPower(-55).build();
			beacons.add(beacon1);
			beacons.add(beacon);
			beacons.add(beacon2);
			beacons.add(beacon3);

			// The copy keeps the full ordered set, and clearing beacons lets its size act as the
			// index of the next beacon to add.
			final List<Beacon> finalBeacons = new ArrayList<>(beacons);
			beacons.clear();
			scheduleTaskExecutor= Executors.newScheduledThreadPool(5);
			// Adds the next beacon every 10 seconds until all are shown, then clears and stops
			scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
				public void run() {
					// An exception escaping run would cancel every later run of a fixed-rate task,
					// so errors are caught and printed instead.
					try {
						// With four beacons and no delay before the first run, the sizes go 0, 1,
						// 2 and 3 across ticks at 0, 10, 20 and 30 seconds, and each tick adds
						// finalBeacons at that index. At 40 seconds the size is 4, so the else
						// branch runs.
						if (finalBeacons.size() > beacons.size()) {
							beacons.add(finalBeacons.get(beacons.size()));
						}
						else {
							// The list is cleared before shutdown, so it ends empty, and shutdown
							// prevents any further periodic runs from starting.
							beacons.clear();
							scheduleTaskExecutor.shutdown();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, 10, TimeUnit.SECONDS);
		}
	}
}
