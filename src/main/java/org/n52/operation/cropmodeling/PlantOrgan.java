/*
 * Holds the state of one plant organ of a given OrganName type: dry mass, maintenance respiration,
 * gross assimilate and an allocation fraction. Values are only stored and returned; nothing is
 * computed here.
 */
package org.n52.operation.cropmodeling;

public class PlantOrgan {

	public enum OrganName {
			Leaves,
			Root,
			Stem,
			StorageOrgan
	}
	
	/**
	 * Package-private, so code in this package can read it without getType.
	 */
	OrganName organType;
	private double dryMass;
	/**
	 * These start at 0, as dryMass also does by Java default until set.
	 */
	private double maintenanceRespiration = 0;
	private double grossAssimilate = 0;
	private double assimilateAllocationFraction = 0;
	
	public PlantOrgan(OrganName PType) { organType = PType; }
	
	public OrganName getType() { return organType; }
	public void setType(OrganName newOrganName) { organType = newOrganName; }
	
	public double getDryMass() { return dryMass; }
	public void setDryMass(double newDryMass) { dryMass = newDryMass; }
	
	public double getGrossAssimilate() { return grossAssimilate; }
	public void setGrossAssimilate(double newGrossAssimilate) { grossAssimilate = newGrossAssimilate; }
	
	public double getMaintenanceRespiration() { return maintenanceRespiration; }
	public void setMaintenanceRespiration(double newMaintenanceRespiration) { maintenanceRespiration = newMaintenanceRespiration; }
	
	public double getAssimilateAllocationFraction() { return assimilateAllocationFraction; }
	
}
