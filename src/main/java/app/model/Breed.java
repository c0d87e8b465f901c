/*
 * Breed is a BaseEntity carrying a breed name fixed at construction; toString shows only that
 * name, not the id.
 */
package app.model;

/**
 * Breed
 */
public class Breed extends BaseEntity {

    private String breedName;

    public Breed(String breedName) {
        this.breedName = breedName;
    }

    public String getBreedName() {
        return breedName;
    }

    @Override
    public String toString() {
        return "Breed{" + "name='" + breedName + "'}";
    }

}
