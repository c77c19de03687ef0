/*
 * Callbacks for a photo update, a person update and a person fetch; only the fetch returns a
 * Person, while the updates return a message.
 */
package seldetro.com.ihagroy.views.menu.profile;

import seldetro.com.ihagroy.entities.Person;

public interface PersonView {

    void successUpdatePhoto(String message);

    void failedUpdatePhoto(String message);

    void successUpdatePerson(String message);

    void failedUpdatePerson(String message);

    void successGetPerson(Person person);

    void failedGetPerson(String message);

}
