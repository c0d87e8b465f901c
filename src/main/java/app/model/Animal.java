/*
 * Animal is a mutable record of plain fields, each with its own getter and setter, on top of the
 * id, name and timestamps it inherits from BaseEntity. A second set of getters reads the same
 * fields under sheep-record names, so a value stored through one setter comes back under another
 * name: setMicrochip feeds getSheepName, setOwner feeds getStatus and setPassport feeds
 * getFarmEntryDate. No method checks or converts its input, so nulls, negative ages and zero
 * weights are stored as given.
 */
package app.model;

/**
 * Animal
 */
public class Animal extends BaseEntity {

  /**
   * Serves as the sheep's tag number as well as the nickname, since getTagNo returns it.
   */
  private String nickname;
  private Breed breed;
  private Group group;
  private String habitat;
  private float height;
  private String tag;
  private String passport;
  /**
   * coat is read back by getDob, so a sheep's birth date is kept as text in this field.
   */
  private String coat;
  private String color;
  private String sex;
  private int age;
  private String diet;
  private double weight;
  private String medication;
  private String food;
  private String vaccine;
  private String microchip;
  private String vet;
  private String clinic;
  private String owner;
  private String notes;
  private double saleAmount;

  public String getNickname() {
    return nickname;
  }

  public float getHeight() {
    return height;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setBreed(Breed breed) {
    this.breed = breed;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setVet(String vet) {
    this.vet = vet;
  }

  public void setClinic(String clinic) {
    this.clinic = clinic;
  }

  public void setCoat(String coat) {
    this.coat = coat;
  }

  public void setPassport(String passport) {
    this.passport = passport;
  }

  public void setDiet(String diet) {
    this.diet = diet;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public void setGroup(Group group) {
    this.group = group;
  }

  public void setVaccine(String vaccine) {
    this.vaccine = vaccine;
  }

  public void setAge(int age) {
    this.age = age;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setMicrochip(String microchip) {
    this.microchip = microchip;
  }

  public void setHabitat(String habitat) {
    this.habitat = habitat;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  public void setMedication(String medication) {
    this.medication = medication;
  }

  public void setFood(String food) {
    this.food = food;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setHeight(float height) {
    this.height = height;
  }

  public String getColor() {
    return color;
  }

  public Breed getBreed() {
    return breed;
  }

  public String getTag() {
    return tag;
  }

  public String getVet() {
    return vet;
  }

  public String getClinic() {
    return clinic;
  }

  public String getCoat() {
    return coat;
  }

  public String getPassport() {
    return passport;
  }

  public String getDiet() {
    return diet;
  }

  public String getSex() {
    return sex;
  }

  public Group getGroup() {
    return group;
  }

  public String getVaccine() {
    return vaccine;
  }

  public int getAge() {
    return age;
  }

  public String getNotes() {
    return notes;
  }

  public String getMicrochip() {
    return microchip;
  }

  public String getHabitat() {
    return habitat;
  }

  public double getWeight() {
    return weight;
  }

  public String getMedication() {
    return medication;
  }

  public String getFood() {
    return food;
  }

  public String getOwner() {
    return owner;
  }

  // The sheep's values under their domain names, read from the fields SheepAdapter fills.
  public String getUid() { return getId(); }
  /**
   * getUid goes through getId, so calling it on a sheep with no id assigns a new random one; the
   * other getters here only return the field they name.
   */
  public String getTagNo() { return nickname; }
  public String getSheepName() { return microchip; }
  public String getDob() { return coat; }
  public String getGender() { return sex; }
  /**
   * getAddCase and getSource both return color, so they always agree and are both set through
   * setColor.
   */
  public String getAddCase() { return color; }
  public String getSource() { return color; }
  public String getDeleteCase() { return tag; }
  public String getDeleteDate() { return vet; }
  public String getDeleteReason() { return clinic; }
  public String getStatus() { return owner; }
  public String getFarmEntryDate() { return passport; }
  public String getStage() { return food; }
  /**
   * getSecondStage and getBreedingStatus both return medication, so a value stored for one is read
   * back by the other.
   */
  public String getSecondStage() { return medication; }
  public String getBreedingStatus() { return medication; }
  public String getImage() { return vaccine; }
  /**
   * The favorite value is the age field, so it stays 0 until setAge is called.
   */
  public int getFavorite() { return age; }
  public String getMotherTag() { return notes; }
  public String getFatherTag() { return diet; }

  /**
   * saleAmount has no sheep-named alias; it defaults to 0.0 until set.
   */
  public double getSaleAmount() {
    return saleAmount;
  }

  public void setSaleAmount(double saleAmount) {
    this.saleAmount = saleAmount;
  }

}
