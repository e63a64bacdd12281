package com.alvozo.psw.denominator;

/**
 * defines an interface for the information of a dispenser that is needed
 * by the denominators in order to perform the denomination.
 */
public interface IDispensableUnit
{
  /**
   * retrieves the number of notes within the dispenser
   * @return the number of the notes
   */
  public int getCount();

  /**
   * retrieves the note value at a certain note count.
   * E.g. an unit containing the noteValues into an array-like structure
   * might implement this by returning the value of one of its items at
   * the given index.
   * This method is called for all counted notes from zero to getCount-1.
   * @param index the index of the item within the dispenser
   * @return the note value that is stored in that index
   */
  public int getNoteValueAt(int index);

  /**
   * gets the number of notes that must not fall under in order not to cause a low state
   * for the dispenser. For denomination purposes, this number of notes should always
   * remain in the dispenser
   * @return the number of notes at which the status of the unit changes to low
   */
  public int getLowThreshold();  

  /**
   * gets the capacity of the dispenser in notes
   * @return the capacity of the dispenser in notes
   */
  public int getCapacity();  
}
