/*
 * Stand-in for an outside type that MainActivity declares a field of and never uses (its
 * library can't be had): an empty class.
 */
package u427u422u420u427u422u421u427u420u420u420.u420u420u422u426u420u420u426u421.u420u421u422u426u426

class u421u427u421u420u421_2
